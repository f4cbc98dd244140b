/*
 * Adapts the favorites screen's destination callback: each chosen HomeDestination is forwarded to
 * navigateToDestination, together with the account, scope, container and controller captured at
 * construction.
 */
package cl.renribex

import androidx.navigation.NavHostController

import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.feature.home.components.HomeDestination

import kotlinx.coroutines.CoroutineScope

internal class FavoritesDestinationNavigator(
    private val account: XtreamAccount,
    private val navScope: CoroutineScope,
    private val container: AppContainer,
    private val nav: NavHostController,
) : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) {
        navigateToDestination(navScope, container, nav, destination, account)
    }
}
