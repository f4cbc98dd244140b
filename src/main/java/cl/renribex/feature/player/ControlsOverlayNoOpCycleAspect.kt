package cl.renribex.feature.player

/**
 * Callback vuoto del ControlsOverlay: nessuna azione.
 */
internal
object ControlsOverlayNoOpCycleAspect : () -> Unit {
  override fun invoke() {}
}
