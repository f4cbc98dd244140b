package cl.renribex.feature.home

internal object HomeScreenHomeScreenClosure2 : () -> Unit {
    override fun invoke() = Unit
}
