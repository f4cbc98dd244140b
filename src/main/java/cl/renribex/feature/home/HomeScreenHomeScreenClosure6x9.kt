package cl.renribex.feature.home

internal class HomeScreenHomeScreenClosure6x9  constructor(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.retry()

}
