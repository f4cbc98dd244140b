package cl.renribex.feature.favorites

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Crea el estado de la pestaña elegida, sin selección al inicio.
 */
internal object NoPickedTabState : () -> MutableState<FavTab?> {

    override fun invoke(): MutableState<FavTab?> {
        return mutableStateOf<FavTab?>(null)
    }

}
