package cl.renribex.feature.settings

/** The PIN dialog's state. */
data class SettingsPinPrompt(
    val step: SettingsPinStep,
    val error: String? = null,
    /** First entry of the new PIN, pending confirmation. */
    val firstEntry: String? = null,
)
