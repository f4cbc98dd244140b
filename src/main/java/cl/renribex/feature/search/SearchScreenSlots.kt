/*
 * Holds composable lambdas as object properties, so every caller receives the same instances.
 * Three of them render a SearchResultItem as a clickable card and pass the caller's modifier and
 * click handler through unchanged. The fourth is row-scoped content showing an accent-colored 13
 * sp label.
 */
package cl.renribex.feature.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.theme.mtAccent
import cl.renribex.feature.home.components.ChannelCard
import cl.renribex.feature.home.components.PosterCard

/**
 * Composable lambdas created once to maintain stable function instances
 * This prevents unnecessary recompositions when passing lambdas as parameters
 */
object SearchScreenSlots {
    // Card content lambdas - these must be created once to avoid recreation on each call
    val channelCard: @Composable (SearchResultItem, Modifier, () -> Unit) -> Unit =
        { item, modifier, onClick ->
            ChannelCard(
                item.toChannel(),
                modifier,
                onClick,
            )
        }

    /**
     * Converts the item with toMovie() and renders a PosterCard. The item's kind is not checked.
     */
    val movieCard: @Composable (SearchResultItem, Modifier, () -> Unit) -> Unit =
        { item, modifier, onClick ->
            PosterCard(
                item.toMovie(),
                modifier,
                onClick,
            )
        }

    /**
     * Same body as movieCard, so both yield a PosterCard built from toMovie().
     */
    val seriesCard: @Composable (SearchResultItem, Modifier, () -> Unit) -> Unit =
        { item, modifier, onClick ->
            PosterCard(
                item.toMovie(),
                modifier,
                onClick,
            )
        }

    // Contenido del botón de texto
    val clearAllLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Borrar todo",
                color = mtAccent,
                fontSize = 13.sp,
            )
        }
}
