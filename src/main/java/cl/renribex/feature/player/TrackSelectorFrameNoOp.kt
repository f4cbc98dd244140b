package cl.renribex.feature.player

/** Lambda del TrackSelectorDialog que recibe un Long y no hace nada. */
internal
object TrackSelectorFrameNoOp : (Long) -> Unit {
  override fun invoke(value: Long) {}
}
