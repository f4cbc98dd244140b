/*
 * Holds one immutable snapshot of settings display data: account details as optional strings,
 * catalog update progress, parental-control flags, logout confirmation, a notice and an optional
 * PIN prompt.
 */
package cl.renribex.feature.settings

/**
 * Every field has a default, so SettingsUiState() means no account, nothing pending and an empty
 * version; copy() can change single fields while keeping the rest.
 */
data class SettingsUiState(
    val accountAvailable: Boolean = false,
    val maskedUsername: String? = null,
    val status: String? = null,
    val expirationLabel: String? = null,
    val expirationWarning: Boolean = false,
    val accountType: String? = null,
    val accountCreated: String? = null,
    val connections: String? = null,
    val appVersion: String = "",
    val logoutConfirmVisible: Boolean = false,
    val notice: String? = null,
    val loggedOut: Boolean = false,
    val isUpdatingCatalog: Boolean = false,
    val lastCatalogUpdateLabel: String? = null,
    val parentalHasPin: Boolean = false,
    val hideAdult: Boolean = false,
    val pinPrompt: SettingsPinPrompt? = null,
)
