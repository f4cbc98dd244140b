package cl.renribex.core.ui.detail

import androidx.compose.runtime.MutableState

/** Activa la visualización de la información. */
internal class DetailHeroShowInfo(
    private val showInfo: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInfo.value = true
    }
}
