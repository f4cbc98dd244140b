package cl.renribex.feature.search

internal object SearchScreenSearchScreenClosure2x2x1x1 : () -> Unit {
    override fun invoke() = Unit
}
