package cl.renribex.feature.player

/**
 * Secondo callback vuoto del ControlsOverlay: nessuna azione.
 */
internal
object ControlsOverlayNoOpLock : () -> Unit {
  override fun invoke() {}
}
