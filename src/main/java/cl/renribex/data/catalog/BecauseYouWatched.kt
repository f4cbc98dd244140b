package cl.renribex.data.catalog

import cl.renribex.data.model.Movie

/** Fila "Porque viste X". */
data class BecauseYouWatched(val seedTitle: String, val items: List<Movie>)
