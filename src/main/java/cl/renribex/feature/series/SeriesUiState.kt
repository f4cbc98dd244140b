/*
 * Immutable snapshot of a series detail screen; the getters below derive the season list, visible
 * episodes, focused episode and play target from episodesBySeason and selectedSeason.
 */
package cl.renribex.feature.series

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.data.xtream.XtEpisode

data class SeriesUiState(
    val isLoading: Boolean = true,
    val title: String = "",
    val plot: String? = null,
    val backdrop: String? = null,
    val poster: String? = null,
    val genre: String? = null,
    val year: String? = null,
    val rating10: Double? = null,
    val cast: String? = null,
    val director: String? = null,
    val episodesBySeason: Map<Int, List<XtEpisode>> = emptyMap(),
    val selectedSeason: Int? = null,
    val focusedEpisodeId: Long? = null,
    val artSeed: Int = 0,
    val errorMessage: String? = null,
    val sessionExpired: Boolean = false,
    val seriesId: Long = 0L,
    val isFavorite: Boolean = false,
    val episodeProgress: Map<Long, Float> = emptyMap(),
    val episodeWatch: Map<Long, EpisodeWatch> = emptyMap(),
    val resume: ResumePick? = null,
    val castPeople: List<TmdbPerson> = emptyList(),
    val recommended: List<Movie> = emptyList(),
    val trailerKey: String? = null,
) {
    /**
     * Seasons come out in the map's own key order, so they are not sorted unless the map was built
     * that way.
     */
    val seasons: List<Int> get() = episodesBySeason.keys.toList()
    /**
     * A null selectedSeason, or one missing from the map, yields an empty episode list.
     */
    val episodes: List<XtEpisode> get() = selectedSeason?.let { episodesBySeason[it] } ?: emptyList()
    /**
     * Falls back to the first episode when focusedEpisodeId is null or not in this season; null
     * only when the season is empty.
     */
    val focusedEpisode: XtEpisode?
        get() = episodes.firstOrNull { it.id == focusedEpisodeId } ?: episodes.firstOrNull()
    /**
     * Uses the season's first episode rather than the focused one, so focusing e2 of [e1, e2]
     * still targets e1.
     */
    val playTarget: PlayTarget? get() = episodes.firstOrNull()?.toPlayTarget(seriesId)
}
