package cl.renribex.core.ui.detail

private class TvActorPanelFrameWait : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {
    }
}
