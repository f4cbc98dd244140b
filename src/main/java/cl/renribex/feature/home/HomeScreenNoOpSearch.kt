/*
 * Search action that does nothing and returns Unit.
 */
package cl.renribex.feature.home

internal object HomeScreenNoOpSearch : () -> Unit {
    override fun invoke() = Unit
}
