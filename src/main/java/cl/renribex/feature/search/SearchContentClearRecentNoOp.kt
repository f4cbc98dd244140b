package cl.renribex.feature.search

internal object SearchScreenSearchContentClosure4 : () -> Unit {
    override fun invoke() = Unit
}
