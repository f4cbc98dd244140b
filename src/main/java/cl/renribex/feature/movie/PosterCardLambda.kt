package cl.renribex.feature.movie

import androidx.compose.runtime.Composable
import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.PosterCard

// Shared item content for movie poster rows.
internal val posterCardLambda: @Composable (Movie, () -> Unit) -> Unit = { movie, onClick ->
    PosterCard(movie = movie, onClick = onClick)
}
