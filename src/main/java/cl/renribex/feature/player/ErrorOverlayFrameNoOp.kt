package cl.renribex.feature.player

/** Lambda del ErrorOverlay que recibe un Long y no hace nada. */
internal
object ErrorOverlayFrameNoOp : (Long) -> Unit {
  override fun invoke(value: Long) {}
}
