package cl.renribex.feature.home

import cl.renribex.data.model.PlayTarget

internal class HomeScreenHomeScreenClosure6x2(
    private val viewModel: HomeViewModel,
) : (PlayTarget?) -> Unit {
    override fun invoke(target: PlayTarget?) = viewModel.onCardClick(target)

}
