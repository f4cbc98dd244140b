package cl.renribex.feature.search

internal object SearchScreenSearchContentClosure : () -> Unit {
    override fun invoke() = Unit
}
