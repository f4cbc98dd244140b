/*
 * No-argument action that calls viewModel.refresh each time it is invoked.
 */
package cl.renribex.feature.home

internal class HomeScreenCompactRefresh(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.refresh()

}
