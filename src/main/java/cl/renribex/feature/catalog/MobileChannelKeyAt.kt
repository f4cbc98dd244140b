package cl.renribex.feature.catalog

// Resuelve la clave del ítem en la posición indicada.
class MobileChannelKeyAt(
    private val key: (CatalogListItem) -> Any,
    private val items: List<CatalogListItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
