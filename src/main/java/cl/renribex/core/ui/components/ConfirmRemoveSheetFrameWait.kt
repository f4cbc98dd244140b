package cl.renribex.core.ui.components

internal object ConfirmRemoveSheetFrameWait : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
