package cl.renribex.core.ui.detail

private class TvActorPanelLongCallback : (Long) -> Unit {
    override fun invoke(modelId: Long) {
    }
}
