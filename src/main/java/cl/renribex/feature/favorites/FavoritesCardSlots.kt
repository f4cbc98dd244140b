/*
 * Holds the favorites-list card composables as lambda properties on one object, so the same
 * instances are shared. Channels render as ChannelCard, while movies and series both render as
 * PosterCard.
 */
package cl.renribex.feature.favorites

import androidx.compose.runtime.Composable
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.ChannelCard
import cl.renribex.feature.home.components.PosterCard

/**
 * Tarjetas composables usadas por las listas de favoritos.
 */
object FavoritesCardSlots {

    internal val channelCard: @Composable (Channel, () -> Unit) -> Unit = { channel: Channel,
        onClick: () -> Unit ->
        ChannelCard(
            channel = channel,
            onClick = onClick,
        )
    }

    internal val movieCard: @Composable (Movie, () -> Unit) -> Unit = { movie: Movie,
        onClick: () -> Unit ->
        PosterCard(movie = movie, onClick = onClick)
    }

    /**
     * Series are Movie values and use the same PosterCard as movies.
     */
    internal val seriesCard: @Composable (Movie, () -> Unit) -> Unit = { series: Movie,
        onClick: () -> Unit ->
        PosterCard(movie = series, onClick = onClick)
    }

}
