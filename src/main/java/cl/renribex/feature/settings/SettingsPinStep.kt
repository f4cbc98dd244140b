package cl.renribex.feature.settings

/** What the PIN dialog asks for. */
enum class SettingsPinStep {
    /** Verifies the CURRENT PIN before changing it. */
    VERIFY_FOR_CHANGE,

    /** Verifies the CURRENT PIN before showing the password. */
    VERIFY_FOR_SHOW,

    /** New PIN, first entry; followed by [CONFIRM_NEW]. */
    NEW,

    /** Confirmation of the new PIN. */
    CONFIRM_NEW,
}
