/*
 * Turns Media3 Tracks into a flat list of TrackOption values for one track type, in group order.
 * Only supported tracks are kept and numbered, and each gets a label from
 * TrackLabels.displayLabel.
 */
package cl.renribex.feature.player

import androidx.media3.common.C
import androidx.media3.common.Tracks

object TrackListMapper {

    fun options(tracks: Tracks, trackType: Int): List<TrackOption> {
        val options = mutableListOf<TrackOption>()
        // Counts only supported tracks of the requested type, so the "Pista N" fallback skips
        // other types and unsupported tracks.
        var trackNumber = 0
        for (group in tracks.groups) {
            if (group.type != trackType) continue
            for (index in 0 until group.length) {
                if (!group.isTrackSupported(index)) continue
                trackNumber++
                val format = group.getTrackFormat(index)
                // A track counts as forced when its selection flags include the forced bit.
                val isForced = (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0
                val baseLabel = TrackLabels.displayLabel(format.language, format.label, isForced, trackNumber)

                // When two tracks share a base label, suffix a running number so they stay distinguishable.
                val occurrence = options.count { it.displayLabel == baseLabel ||
                    it.displayLabel.startsWith("$baseLabel ") && it.displayLabel.removePrefix("$baseLabel ").all(Char::isDigit) }
                // The count matches the base label itself and the base label followed by digits,
                // but not longer labels such as "Español (Latino)". So with "Español" and "Español
                // 2" already listed, a third "Español" gives an occurrence of 2 and becomes
                // "Español 3".
                val finalLabel = if (occurrence == 0) baseLabel else "$baseLabel ${occurrence + 1}"

                options += TrackOption(
                    mediaTrackGroup = group.mediaTrackGroup,
                    trackIndexInGroup = index,
                    language = format.language,
                    isForced = isForced,
                    isSelected = group.isTrackSelected(index),
                    displayLabel = finalLabel
                )
            }
        }
        return options
    }
}
