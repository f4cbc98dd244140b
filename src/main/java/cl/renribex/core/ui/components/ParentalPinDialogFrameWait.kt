package cl.renribex.core.ui.components

internal object ParentalPinDialogFrameWait : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
