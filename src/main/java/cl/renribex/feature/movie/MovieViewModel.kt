/*
 * Holds the movie screen's display limits and user-facing error texts, a millisecond-to-m:ss
 * formatter, and an adapter that turns an Xtream VOD entry into a Movie card with a play target.
 */
package cl.renribex.feature.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.MovieDetailLoad
import cl.renribex.data.source.MovieInfoSource
import cl.renribex.data.tmdb.TmdbClient
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtVod
import cl.renribex.data.xtream.XtreamError
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Límites y textos de presentación del VM.
internal const val RECOMMENDED_LIMIT = 12

private const val CAST_ROW_LIMIT = 8

private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."

private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."

private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"

/** Formatea milisegundos a `m:ss`. */
internal fun formatMmSs(ms: Long): String {
    // Integer division drops leftover milliseconds: 125999 ms gives 125 s, which becomes 2 min 5 s
    // and prints as 2:05.
    val totalSec = ms / 1000
    val m = totalSec / 60
    val s = totalSec % 60
    // Locale.US fixes the digit format regardless of the device locale; minutes never roll into
    // hours, so 3725000 ms prints 62:05.
    return "%d:%02d".format(Locale.US, m, s)
}

/** Adapta un `XtVod` al tipo común [Movie]. */
internal fun XtVod.toSimilarMovie(): Movie {
    val cleanTitle = CatalogRules.titleWithoutYear(name)
    // A missing year or rating label becomes an empty string, genre and duration are always blank,
    // and seed is streamId mod 997, within 0..996 for non-negative ids.
    return Movie(
        id = "vod-$streamId",
        title = cleanTitle,
        year = CatalogRules.yearFromName(name) ?: "",
        rating = CatalogRules.ratingLabel(rating) ?: "",
        genre = "",
        quality = "",
        posterUrl = icon,
        posterPlaceholderSeed = (streamId % 997).toInt(),
        // El target lleva el título sin año.
        target = PlayTarget(kind = PlayKind.MOVIE, id = streamId, ext = extension, title = cleanTitle),
    )
}

/*
 * Drives a movie detail screen by exposing one MovieUiState flow that several coroutines update.
 * Construction seeds the state with the fallback title, starts load() and keeps the favorite flag
 * in step with the favorites store. load() fills the state from the server source and then, only
 * if the movie has a TMDB id, starts separate best-effort jobs that add cast, trailer and similar
 * titles. Errors become Spanish messages, and auth failures also call onAuthFailure.
 */
/**
 * ViewModel de la pantalla de detalle de película.
 */
class MovieViewModel(
    internal val movieId: Long,
    fallbackTitle: String,
    private val source: MovieInfoSource,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    private val tmdb: TmdbClient? = null,
    private val catalog: CatalogRepository? = null,
) : ViewModel() {

    /**
     * Declared before init, so it exists when load() reads it. artSeed is the id modulo 997, so
     * id 2000 gives 6.
     */
    internal val _uiState = MutableStateFlow(
        MovieUiState(title = fallbackTitle, artSeed = (movieId % 997).toInt()),
    )
    val uiState: StateFlow<MovieUiState> = _uiState.asStateFlow()

    /**
     * Takes a snapshot before launching, so the item gets the title, backdrop and extension known
     * at tap time. The extension is null if details have not loaded yet.
     */
    fun toggleFavorite() {
        val s = _uiState.value
        viewModelScope.launch {
            favoritesStore.toggle(
                SavedItem(PlayKind.MOVIE, movieId, s.title, s.backdrop, s.playTarget?.ext, System.currentTimeMillis()),
            )
        }
    }

    /**
     * Must stay above init: initializers run in order, so placed lower this null would overwrite
     * the job that init's load() just stored.
     */
    private var loadJob: Job? = null

    /**
     * The favorites collection runs for the whole ViewModel lifetime. Any store change recomputes
     * favorite by matching both kind MOVIE and this id.
     */
    init {
        load()
        viewModelScope.launch {
            favoritesStore.items.collect { list ->
                _uiState.value = _uiState.value.copy(
                    isFavorite = list.any { it.kind == PlayKind.MOVIE && it.id == movieId },
                )
            }
        }
    }

    /**
     * Cancelling the previous job first stops a slow earlier request from overwriting a retry's
     * result. Error and auth flags are cleared before the new request starts.
     */
    fun load() {
        loadJob?.cancel()
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null, sessionExpired = false)
        loadJob = viewModelScope.launch {
            val result = source.movieDetail(movieId)
            if (result is MovieDetailLoad.Ready) {
                val info = result.data.info
                // The title comes from the current state, which starts as the fallback title, not
                // from the server info.
                val title = _uiState.value.title
                // Only the first eight parsed cast names are kept.
                val castNames = CatalogRules.parseCast(info.cast).take(CAST_ROW_LIMIT)
                val similar = CatalogRules.similarMovies(result.data.rawSimilar, movieId, result.data.similarCategoryName)
                val resumeEntry = historyStore.resumeEntry(PlayKind.MOVIE, movieId)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    backdrop = info.backdrop,
                    poster = info.poster,
                    plot = info.plot,
                    genre = info.genre,
                    year = yearOf(info.releaseDate),
                    rating10 = info.rating,
                    castLabel = info.cast,
                    castMembers = castNames,
                    director = info.director,
                    // Opcionales del servidor: pueden llegar como null.
                    releaseDateLabel = CatalogRules.spanishDate(info.releaseDate),
                    durationLabel = CatalogRules.movieDurationLabel(info.duration, info.durationSecs),
                    quality = CatalogRules.qualityLabel(result.data.similarCategoryName),
                    audio = info.audio,
                    subtitles = info.subtitles,
                    similar = similar.map { it.toSimilarMovie() },
                    playTarget = PlayTarget(
                        kind = PlayKind.MOVIE,
                        id = movieId,
                        ext = info.extension,
                        title = title,
                    ),
                    errorMessage = null,
                    sessionExpired = false,
                    resumePositionMs = resumeEntry?.positionMs,
                )
                // TMDB es opcional: si completa datos se aplican, si no la
                // pantalla ya quedó lista con los datos del servidor.
                info.tmdbId?.let { loadTmdbExtras(it, similar.map { s -> s.streamId }.toSet()) }
            } else if (result is MovieDetailLoad.Failed) {
                // onAuthFailure runs before the state update, and sessionExpired is also set in the
                // state. The state update also clears isLoading.
                val error = result.error
                if (error is XtreamError.Auth) onAuthFailure()
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    sessionExpired = error is XtreamError.Auth,
                    errorMessage = error.toMessage(),
                )
            }
        }
    }

    /** Enriquecimiento TMDB + matching de similares. Todo best-effort. */
    private fun loadTmdbExtras(tmdbId: Long, similarServerIds: Set<Long>) {
        // Returns without doing anything when there is no client or it is disabled.
        val client = tmdb?.takeIf { it.enabled } ?: return
        // Cast and trailer use independent coroutines, so either can finish first. Each writes
        // only a non-empty result, which keeps the server data already shown.
        viewModelScope.launch {
            val cast = client.cast(PlayKind.MOVIE, tmdbId)
            if (cast.isNotEmpty()) _uiState.value = _uiState.value.copy(castPeople = cast)
        }
        viewModelScope.launch {
            val key = client.trailerKey(PlayKind.MOVIE, tmdbId)
            if (key != null) _uiState.value = _uiState.value.copy(trailerKey = key)
        }
        // Similares por match TMDB: solo si hay catálogo disponible.
        val catalog = catalog ?: return
        // Receives the stream ids of the server's similar movies along with this ViewModel.
        viewModelScope.launch {
            loadRecommendations(client, tmdbId, catalog, similarServerIds, this@MovieViewModel)
        }
    }

    // Año = primeros 4 dígitos de la fecha de estreno. Si no hay
    // fecha o no son dígitos, no mostramos año.
    private fun yearOf(releaseDate: String?): String? =
        releaseDate?.take(4)?.takeIf { it.length == 4 && it.all(Char::isDigit) }

    /**
     * The when has no else branch, so a new XtreamError subtype needs a message here. Server and
     * Data errors share one text.
     */
    private fun XtreamError.toMessage(): String = when (this) {
        is XtreamError.Network -> TEXT_NETWORK
        is XtreamError.Auth -> TEXT_AUTH
        is XtreamError.Server, is XtreamError.Data -> TEXT_SERVER
    }
}
