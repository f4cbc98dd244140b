package cl.renribex.feature.search

internal object SearchContentRecentSelectNoOp : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
