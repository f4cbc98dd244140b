package cl.renribex.feature.player

/** Lambda del TrackSelectorDialog que recibe un Long y no hace nada. */
internal
object PlayerControlsTrackSelectorDialogClosure1x1x1 : (Long) -> Unit {
  override fun invoke(value: Long) {}
}
