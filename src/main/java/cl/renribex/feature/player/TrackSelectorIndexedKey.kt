package cl.renribex.feature.player

/**
 * Lambda de key de itemsIndexed: aplica [key] al índice y a su elemento.
 */
class TrackSelectorIndexedKey(
  private val key: (Int, TrackDialogRow) -> Any?,
  private val items: List<TrackDialogRow>,
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? =
      key(i, items[i])
}
