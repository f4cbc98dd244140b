/*
 * Copies each emitted account-info value into the settings view model's UI state. It formats the
 * fields through AccountFormat, measures expiration against the view model's clock, and reads the
 * username from the session repository's current account.
 */
package cl.renribex.feature.settings

import cl.renribex.core.session.AccountInfo

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsAccountInfoCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<AccountInfo?> {
    override suspend fun emit(info: AccountInfo?) {
        // The username comes from the session account, not from info, so it can still be shown
        // when info is null.
        val account = viewModel.sessionRepository.account.value
        val expiration =
            info?.let { AccountFormat.expirationInfo(it.expDate, viewModel.clock()) }
        // A null info sets accountAvailable and expirationWarning to false and clears every other
        // field derived from info.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            accountAvailable = info != null,
            maskedUsername = account?.username?.let(AccountFormat::maskUsername),
            status = info?.let { AccountFormat.statusLabel(it.status) },
            expirationLabel = expiration?.text,
            expirationWarning = expiration?.warning ?: false,
            accountType = info?.let { AccountFormat.accountTypeLabel(it.isTrial) },
            accountCreated = info?.let { AccountFormat.createdLabel(it.createdAt) },
            connections =
                info?.let { AccountFormat.connectionsLabel(it.activeConnections, it.maxConnections) },
        )
    }
}
