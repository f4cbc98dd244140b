/*
 * Adding a mode makes the exhaustive when in next() fail to compile until the new mode is placed
 * in the cycle.
 */
package cl.renribex.feature.player

/** Modo de aspecto del video en el reproductor (ciclo FIT → FILL → ZOOM → FIT con un botón). */
internal enum class AspectMode(val label: String) {
    FIT("Ajustar"),
    FILL("Rellenar"),
    ZOOM("Zoom"),
    ;

    /** Siguiente modo en el ciclo. */
    fun next(): AspectMode = when (this) {
        FIT -> FILL
        FILL -> ZOOM
        ZOOM -> FIT
    }
}
