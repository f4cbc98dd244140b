package cl.renribex.feature.home

internal class HomeScreenHomeScreenClosure6x7( private val viewModel : HomeViewModel ) : () -> Unit {
    override fun invoke() = viewModel.refresh()

}
