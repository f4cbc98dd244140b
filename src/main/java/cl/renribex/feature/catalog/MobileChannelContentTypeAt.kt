package cl.renribex.feature.catalog

// Resuelve el tipo de contenido del ítem en la posición indicada.
class MobileChannelContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
