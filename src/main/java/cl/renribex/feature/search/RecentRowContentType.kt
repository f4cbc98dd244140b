package cl.renribex.feature.search

/**
 * Tipo de contenido de cada recuerdo: siempre null.
 */
class RecentRowContentType(
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
