/*
 * Passes a tapped card's PlayTarget, which may be null, to viewModel.onCardClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.PlayTarget

internal class HomeScreenCompactCardClick(
    private val viewModel: HomeViewModel,
) : (PlayTarget?) -> Unit {
    override fun invoke(target: PlayTarget?) = viewModel.onCardClick(target)

}
