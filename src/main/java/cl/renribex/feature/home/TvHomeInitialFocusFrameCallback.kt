package cl.renribex.feature.home

internal object TvHomeInitialFocusFrameCallback : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
