package cl.renribex.feature.search

internal object SearchScreenSearchContentClosure2 : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
