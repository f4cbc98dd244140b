package cl.renribex.data.local

import cl.renribex.data.model.PlayKind

/**
 * Un elemento guardado y su metadata para mostrarlo.
 */
data class SavedItem(
    val kind: PlayKind,
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val ext: String?,
    /** Cuándo se agregó. */
    val addedAt: Long,
)
