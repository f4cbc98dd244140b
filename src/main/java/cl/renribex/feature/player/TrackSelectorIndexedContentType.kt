package cl.renribex.feature.player

/**
 * Lambda de contentType de itemsIndexed: lee el elemento y devuelve null.
 */
class TrackSelectorIndexedContentType(
  private val items: List<TrackDialogRow>,
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? =
      items[i].let { null }
}
