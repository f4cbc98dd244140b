package cl.renribex.feature.player

/**
 * Callback vuoto del ControlsOverlay: nessuna azione.
 */
internal
object PlayerControlsControlsOverlayClosure : () -> Unit {
  override fun invoke() {}
}
