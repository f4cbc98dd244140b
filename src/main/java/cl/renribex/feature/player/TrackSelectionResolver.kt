/*
 * Chooses the audio language and subtitle state from PlaybackPrefs and turns them into Media3
 * TrackSelectionParameters. resolveAudioLanguage and resolveSubtitleChoice give the inputs to
 * applyPreferences. applyExactTrack and applyDisabledSubtitles change parameters for one manual
 * choice.
 */
package cl.renribex.feature.player

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import cl.renribex.data.local.PlaybackPrefs

object TrackSelectionResolver {

    const val DEFAULT_AUDIO_LANGUAGE = "es"

    fun resolveAudioLanguage(prefs: PlaybackPrefs): String =
        prefs.audioLanguage ?: DEFAULT_AUDIO_LANGUAGE

    fun resolveSubtitleChoice(
        prefs: PlaybackPrefs,
        textOptions: List<TrackOption>
    ): SubtitleChoice {
        // A stored preference wins. If it is enabled and has no subtitle language, the result is
        // Enabled(null).
        prefs.subtitlesEnabled?.let { enabled ->
            return if (enabled) SubtitleChoice.Enabled(prefs.subtitleLanguage) else SubtitleChoice.Disabled
        }
        if (textOptions.isEmpty()) return SubtitleChoice.Disabled
        // With no stored preference, subtitles turn on only when every text option is forced
        // Spanish. For example, a forced "es-419" track plus a normal "en" track gives Disabled.
        val onlySpanishForced = textOptions.all { option ->
            option.isForced && TrackLabels.isSpanish(option.language)
        }
        return if (onlySpanishForced) SubtitleChoice.Enabled(DEFAULT_AUDIO_LANGUAGE) else SubtitleChoice.Disabled
    }

    fun applyPreferences(
        base: TrackSelectionParameters,
        audioLanguage: String,
        subtitleChoice: SubtitleChoice
    ): TrackSelectionParameters {
        // Audio and text overrides are cleared so an earlier exact pick cannot outrank the
        // preferred languages set here.
        val builder = base.buildUpon()
            .setPreferredAudioLanguage(audioLanguage)
            .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)

        return when (subtitleChoice) {
            SubtitleChoice.Disabled -> builder
                .setPreferredTextLanguage(null)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
            is SubtitleChoice.Enabled -> builder
                .setPreferredTextLanguage(subtitleChoice.language)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .build()
        }
    }

    /**
     * The override replaces any earlier override for that group's type. The type is also
     * re-enabled, so choosing a subtitle after subtitles were turned off still shows it.
     */
    fun applyExactTrack(
        base: TrackSelectionParameters,
        option: TrackOption,
        trackType: Int
    ): TrackSelectionParameters = base.buildUpon()
        .setOverrideForType(
            TrackSelectionOverride(option.mediaTrackGroup, option.trackIndexInGroup)
        )
        .setTrackTypeDisabled(trackType, false)
        .build()

    /**
     * Text overrides are cleared so an earlier exact subtitle pick does not stay attached to the
     * disabled type.
     */
    fun applyDisabledSubtitles(base: TrackSelectionParameters): TrackSelectionParameters =
        base.buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setPreferredTextLanguage(null)
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .build()

}
