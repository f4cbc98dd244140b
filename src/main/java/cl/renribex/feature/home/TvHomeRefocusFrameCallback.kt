package cl.renribex.feature.home

internal object TvHomeRefocusFrameCallback : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
