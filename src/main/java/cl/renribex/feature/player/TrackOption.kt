/*
 * Holds one selectable track: its group and index, its language, its forced and selected flags,
 * and its shown label.
 */
package cl.renribex.feature.player

import androidx.media3.common.TrackGroup

data class TrackOption(
    val mediaTrackGroup: TrackGroup,
    val trackIndexInGroup: Int,
    val language: String?,
    val isForced: Boolean,
    val isSelected: Boolean,
    val displayLabel: String
)
