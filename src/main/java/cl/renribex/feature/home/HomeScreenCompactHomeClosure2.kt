package cl.renribex.feature.home

internal object HomeScreenCompactHomeClosure2 : () -> Unit {
    override fun invoke() = Unit
}
