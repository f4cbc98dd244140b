package cl.renribex.core.ui.components

internal object MobileSheetsConfirmRemoveSheetClosure1x1x1 : (Long) -> Unit {
    override fun invoke(p1: Long) {}
}
