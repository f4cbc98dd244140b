/*
 * Holds mutable composable slots for the detail extras: a cast chip, a poster card and an empty
 * slot. By default they delegate to CastChip and PosterCard. Reassigning a var changes what every
 * later read renders.
 */
package cl.renribex.core.ui.detail

import androidx.compose.runtime.Composable

import cl.renribex.data.model.Movie
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.PosterCard

internal object DetailExtrasComposables {
    internal var castChipItem: @Composable (TmdbPerson, () -> Unit) -> Unit = { person: TmdbPerson, onClick: () -> Unit ->
        CastChip(person, onClick)
    }

    internal var posterCardItem: @Composable (Movie, () -> Unit) -> Unit = { movie: Movie, onClick: () -> Unit ->
        PosterCard(movie, onClick = onClick)
    }

    internal var emptyContent: @Composable () -> Unit = {
        // Renders no content
    }
}
