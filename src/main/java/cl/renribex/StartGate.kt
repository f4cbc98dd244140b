package cl.renribex

/** Estado de la puerta de arranque: comprobando la sesión guardada, o resuelta con su ruta inicial. */
internal sealed interface StartGate {
    data object Checking : StartGate
    data class Resolved(val route: StartRoute) : StartGate
}

/** Ruta inicial del grafo según haya o no una cuenta. */
internal enum class StartRoute { HOME, LOGIN }
