/*
 * A shared no-op handler for a Long argument: each call discards the value and returns Unit.
 */
package cl.renribex.feature.search

internal object SearchScreenSearchContentClosure6x1x1 : (Long) -> Unit {
    override fun invoke(p1: Long) = Unit
}
