package cl.renribex.feature.home

internal object HomeScreenTvHomeClosure3x1 : (Long) -> Unit {
    override fun invoke(l: Long) {}
}
