package cl.renribex.data.catalog

// Referencia a System.currentTimeMillis, en milisegundos.
internal object CatalogClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
