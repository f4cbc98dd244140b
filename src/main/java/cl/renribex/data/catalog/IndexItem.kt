package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

/**
 * Resumen de un título — lo justo para listar/buscar.
 */
data class IndexItem(
    val kind: PlayKind, 
    val id: Long, 
    val name: String,
    val icon: String?, 
    val categoryId: String?, 
    val added: Long,
    val rating: Double? = null,
    val ext: String? = null,
    val num: Int? = null,
    val plot: String? = null // Sinopsis cacheada
)
