package cl.renribex.feature.player

/**
 * Acción por defecto de onLock en ControlsOverlay: no hace nada.
 */
internal
object ControlsOverlayNoOpLock : () -> Unit {
  override fun invoke() {}
}
