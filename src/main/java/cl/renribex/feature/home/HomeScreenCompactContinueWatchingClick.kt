/*
 * Forwards a tapped continue-watching Movie unchanged to viewModel.onContinueWatchingClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.Movie

internal class HomeScreenCompactContinueWatchingClick(private val viewModel: HomeViewModel) : (Movie) -> Unit {
    override fun invoke( movie : Movie ) = viewModel.onContinueWatchingClick(movie)

}
