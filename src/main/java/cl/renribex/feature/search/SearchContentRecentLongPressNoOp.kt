package cl.renribex.feature.search

internal object SearchContentRecentLongPressNoOp : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
