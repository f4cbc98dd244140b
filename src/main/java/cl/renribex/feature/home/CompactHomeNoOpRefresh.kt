/*
 * Refresh callback that does nothing and returns Unit when invoked.
 */
package cl.renribex.feature.home

internal object CompactHomeNoOpRefresh : () -> Unit {
    override fun invoke() = Unit
}
