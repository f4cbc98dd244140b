package cl.renribex.data.xtream

/** Una película VOD del catálogo — resumen liviano para la grilla. */
data class XtVod(
    val streamId: Long,
    val name: String,
    val icon: String?,
    val rating: Double?,
    val added: Long,
    val isAdult: Boolean,
    val categoryId: String?,
    /** Extensión del archivo en el servidor, p.ej. "mkv"/"mp4"; null si no se conoce. */
    val extension: String? = null,
)
