package cl.renribex.feature.player

/**
 * Lambda de contentType de itemsIndexed: lee el elemento y devuelve null.
 */
class PlayerControlsTrackSelectorDialogInvokeInlinedItemsIndexedDefaultClosure2x2x1x2(
  private val items: List<TrackDialogRow>,
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? =
      items[i].let { null }
}
