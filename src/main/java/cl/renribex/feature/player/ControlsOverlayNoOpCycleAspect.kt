package cl.renribex.feature.player

/**
 * Acción por defecto de onCycleAspect en ControlsOverlay: no hace nada.
 */
internal
object ControlsOverlayNoOpCycleAspect : () -> Unit {
  override fun invoke() {}
}
