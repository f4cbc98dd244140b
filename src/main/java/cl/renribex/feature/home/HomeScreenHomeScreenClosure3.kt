package cl.renribex.feature.home

internal object HomeScreenHomeScreenClosure3 : () -> Unit {
    override fun invoke() = Unit
}
