package cl.renribex.feature.player

/**
 * Una fila del diálogo de pistas, ya con [label] final. [option] puede ser null.
 */
data class TrackDialogRow(
    val option: TrackOption?,
    val label: String,
    val isSelected: Boolean
)
