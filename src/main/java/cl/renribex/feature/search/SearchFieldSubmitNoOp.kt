package cl.renribex.feature.search

internal object SearchScreenSearchFieldClosure : () -> Unit {
    override fun invoke() = Unit
}
