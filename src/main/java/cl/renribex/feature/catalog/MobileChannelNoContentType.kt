package cl.renribex.feature.catalog

// Tipo de contenido por defecto de los ítems: siempre null.
object MobileChannelNoContentType : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
