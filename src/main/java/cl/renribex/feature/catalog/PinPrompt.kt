package cl.renribex.feature.catalog

/**
 * Solicitud de PIN para una [category].
 */
data class PinPrompt(
    val mode: PinMode,
    val category: CatalogSelection.Category,
    val error: String? = null,
    val firstEntry: String? = null,
)
