package cl.renribex.feature.home

internal object HomeScreenTvHomeClosure4x1x1 : (Long) -> Unit {
    override fun invoke(l: Long) {}
}
