/*
 * Error-state retry action that calls viewModel.retry each time it is invoked.
 */
package cl.renribex.feature.home

internal class HomeScreenErrorRetry(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.retry()

}
