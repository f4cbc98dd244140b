/*
 * Default clear-recent callback of SearchContent; invoking it does nothing.
 */
package cl.renribex.feature.search

internal object SearchContentClearRecentNoOp : () -> Unit {
    override fun invoke() = Unit
}
