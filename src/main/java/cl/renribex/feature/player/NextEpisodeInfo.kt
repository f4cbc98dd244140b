package cl.renribex.feature.player

import cl.renribex.data.model.PlayTarget

/**
 * El episodio que sigue a uno de una serie: destino de reproducción, código y título.
 */
data class NextEpisodeInfo(
    val target: PlayTarget,
    val code: String,
    val title: String,
)
