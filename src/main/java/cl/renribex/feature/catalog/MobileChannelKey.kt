package cl.renribex.feature.catalog

// Clave estable de cada canal en la lista: "<tipo>-<id>".
internal object MobileChannelKey : (CatalogListItem) -> Any {
    override fun invoke(item: CatalogListItem): Any = "${item.kind}-${item.id}"
}
