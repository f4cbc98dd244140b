package cl.renribex.feature.player

/**
 * Secondo callback vuoto del ControlsOverlay: nessuna azione.
 */
internal
object PlayerControlsControlsOverlayClosure2 : () -> Unit {
  override fun invoke() {}
}
