/*
 * Holds six prebuilt composable lambdas. Each takes one item and a click callback and draws a
 * single card: PosterCard for movies, and ChannelCard or MobileChannelTile for channels. Each body
 * is wrapped with composableLambdaInstance under a fixed integer key and stored in a val, so every
 * read returns the same instance rather than a new lambda. Nothing here holds state or needs a
 * call order; callers pick whichever lambda gives the card style they want.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import cl.renribex.core.ui.theme.HomeMetrics
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.ChannelCard
import cl.renribex.feature.home.components.MobileChannelTile
import cl.renribex.feature.home.components.PosterCard

// Composable item lambdas for the home screen rows, created once and shared.
object ComposableSingletons {
    /**
     * All lambdas are internal, so only this module can read them. None of them captures outside
     * values, and each one passes tracked = false.
     */
    object HomeScreenKt {
        /**
         * Draws PosterCard at its default size, because width and height are omitted. The key
         * gives this lambda a stable group identity in the composition.
         */
        internal val lambda_1 = composableLambdaInstance(
            key = 317246210,
            tracked = false,
        ) @Composable { movie: Movie, onClick: () -> Unit ->
            PosterCard(movie = movie, onClick = onClick)
        } as @Composable (Movie, () -> Unit) -> Unit
        internal val lambda_2 = composableLambdaInstance(
            key = -1649232921,
            tracked = false,
        ) @Composable { channel: Channel, onClick: () -> Unit ->
            ChannelCard(channel = channel, onClick = onClick)
        } as @Composable (Channel, () -> Unit) -> Unit
        /**
         * Has the same body as lambda_1 but its own key, so the two never share a composition
         * group.
         */
        internal val lambda_3 = composableLambdaInstance(
            key = -1503696707,
            tracked = false,
        ) @Composable { movie: Movie, onClick: () -> Unit ->
            PosterCard(movie = movie, onClick = onClick)
        } as @Composable (Movie, () -> Unit) -> Unit
        /**
         * Passes the compact poster width and height from HomeMetrics instead of relying on
         * PosterCard's defaults.
         */
        internal val lambda_4 = composableLambdaInstance(
            key = -1836440466,
            tracked = false,
        ) @Composable { movie: Movie, onClick: () -> Unit ->
            PosterCard(
                movie = movie,
                onClick = onClick,
                width = HomeMetrics.posterWidthCompact,
                height = HomeMetrics.posterHeightCompact,
            )
        } as @Composable (Movie, () -> Unit) -> Unit
        /**
         * Channel item drawn with MobileChannelTile rather than ChannelCard.
         */
        internal val lambda_5 = composableLambdaInstance(
            key = 1124599272,
            tracked = false,
        ) @Composable { channel: Channel, onClick: () -> Unit ->
            MobileChannelTile(channel = channel, onClick = onClick)
        } as @Composable (Channel, () -> Unit) -> Unit
        /**
         * Draws the same compact PosterCard as lambda_4, under a different key.
         */
        internal val lambda_6 = composableLambdaInstance(
            key = -1151864494,
            tracked = false,
        ) @Composable { movie: Movie, onClick: () -> Unit ->
            PosterCard(
                movie = movie,
                onClick = onClick,
                width = HomeMetrics.posterWidthCompact,
                height = HomeMetrics.posterHeightCompact,
            )
        } as @Composable (Movie, () -> Unit) -> Unit
    }
}
