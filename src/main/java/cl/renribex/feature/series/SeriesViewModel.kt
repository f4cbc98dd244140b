package cl.renribex.feature.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.SeriesInfoLoad
import cl.renribex.data.source.SeriesInfoSource
import cl.renribex.data.tmdb.TmdbClient
import cl.renribex.data.xtream.XtEpisode
import cl.renribex.data.xtream.XtreamError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Ficha de una serie. Carga el info completo (temporadas/episodios) y expone la temporada y el
 * episodio enfocados.
 *
 * Contrato de errores: un [XtreamError.Auth] durante la carga dispara [onAuthFailure]
 * y deja el error marcado como [SeriesUiState.sessionExpired]; el resto son errores de
 * red/servidor con mensaje en español, reintentables con [load].
 */
class SeriesViewModel(
    internal val seriesId: Long,
    fallbackTitle: String,
    private val source: SeriesInfoSource,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    private val tmdb: TmdbClient? = null,
    private val catalog: CatalogRepository? = null,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(
        SeriesUiState(
            title = fallbackTitle,
            // Índice estable derivado del id de la serie.
            artSeed = (seriesId % 997).toInt(),
            seriesId = seriesId,
        ),
    )
    val uiState: StateFlow<SeriesUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    init {
        load()
        // Marcado "en mi lista" reactivo, y progreso por episodio:
        // SERIES para el favorito y EPISODE para el historial de reproducción.
        viewModelScope.launch {
            favoritesStore.items.collect { items ->
                _uiState.value = _uiState.value.copy(
                    isFavorite = items.any { it.kind == PlayKind.SERIES && it.id == seriesId },
                )
            }
        }
        viewModelScope.launch {
            historyStore.entries.collect { entries ->
                val state = _uiState.value
                if (state.episodesBySeason.isNotEmpty()) {
                    _uiState.value = state.withHistory(entries)
                }
            }
        }
    }

    /**
     * Deriva los campos de UI desde el historial (progreso por episodio, "Seguir viendo" y badge
     * S.E) usando [SeriesResume].
     */
    internal fun SeriesUiState.withHistory(entries: List<HistoryEntry>): SeriesUiState = copy(
        episodeProgress = episodeProgress(entries, episodesBySeason),
        episodeWatch = SeriesResume.watches(entries, episodesBySeason),
        resume = SeriesResume.pick(entries, episodesBySeason),
    )

    fun toggleFavorite() {
        val state = _uiState.value
        viewModelScope.launch {
            favoritesStore.toggle(
                SavedItem(
                    kind = PlayKind.SERIES,
                    id = seriesId,
                    title = state.title,
                    imageUrl = state.backdrop,
                    ext = null,
                    addedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    fun load() {
        loadJob?.cancel()
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null, sessionExpired = false)
        loadJob = viewModelScope.launch {
            when (val result = source.seriesInfo(seriesId)) {
                is SeriesInfoLoad.Ready -> {
                    val info = result.info
                    val firstSeason = info.episodesBySeason.keys.firstOrNull()
                    val firstEpisodeId = firstSeason
                        ?.let { info.episodesBySeason[it]?.firstOrNull() }
                        ?.id
                    // Conserva los campos que la ficha no trae (favorito, índice de fondo...).
                    val priorState = _uiState.value
                    _uiState.value = priorState.copy(
                        isLoading = false,
                        title = info.name.ifBlank { _uiState.value.title },
                        plot = info.plot,
                        backdrop = info.backdrop,
                        poster = info.cover,
                        genre = info.genre,
                        year = yearOf(info.releaseDate),
                        rating10 = info.rating,
                        cast = info.cast,
                        director = info.director,
                        episodesBySeason = info.episodesBySeason,
                        selectedSeason = firstSeason,
                        focusedEpisodeId = firstEpisodeId,
                        errorMessage = null,
                        sessionExpired = false,
                    ).withHistory(historyStore.entries.value)
                    info.tmdbId?.let { loadTmdbExtras(it) }
                }
                is SeriesInfoLoad.Failed -> {
                    val error = result.error
                    // Sesión inválida: se avisa para volver al login.
                    if (error is XtreamError.Auth) onAuthFailure()
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = error.toMessage(),
                        sessionExpired = error is XtreamError.Auth,
                    )
                }
                // Otros resultados no tocan el estado actual.
                else -> Unit
            }
        }
    }

    /**
     * Extras de TMDB para la ficha. Sin cliente TMDB habilitado no se lanza nada y la ficha
     * del proveedor queda intacta. Las tareas son independientes entre sí; la tercera solo
     * se lanza si hay catálogo.
     */
    private fun loadTmdbExtras(tmdbId: Long) {
        tmdb ?: return
        if (!tmdb.enabled) return // TMDB deshabilitado: ficha del proveedor intacta

        viewModelScope.launch(block = SeriesTmdbCastLoader(tmdb, tmdbId, this))
        viewModelScope.launch(block = SeriesTmdbTrailerLoader(tmdb, tmdbId, this))
        val repo = catalog ?: return
        viewModelScope.launch(block = SeriesTmdbRecommendationsLoader(tmdb, tmdbId, repo, this))
    }

    /** Cambia la temporada enfocada y enfoca su primer episodio; sin cambios no toca el estado. */
    fun selectSeason(season: Int) {
        val state = _uiState.value
        val episodes = state.episodesBySeason[season] ?: return
        if (state.selectedSeason == season) return
        _uiState.value = state.copy(
            selectedSeason = season,
            focusedEpisodeId = episodes.firstOrNull()?.id,
        )
    }

    /** Mueve el enfoque de episodio. Sin cambios, no toca el estado. */
    fun focusEpisode(episodeId: Long) {
        val state = _uiState.value
        if (state.focusedEpisodeId == episodeId) return
        _uiState.value = state.copy(focusedEpisodeId = episodeId)
    }

    /** Solo el año (4 cifras) si el proveedor manda la fecha completa; si no parsea, null. */
    private fun yearOf(releaseDate: String?): String? =
        releaseDate?.take(4)?.takeIf { it.length == 4 && it.all(Char::isDigit) }

    /**
     * % visto de cada episodio de la ficha a partir del historial, por `episodeId` (el mismo id
     * de reproducción), acotado a 0..1. Solo cuentan entradas con duración conocida.
     */
    private fun episodeProgress(
        entries: List<HistoryEntry>,
        episodesBySeason: Map<Int, List<XtEpisode>>,
    ): Map<Long, Float> {
        val known = episodesBySeason.values.flatten().map { it.id }.toSet()
        return entries
            .filter { it.kind == PlayKind.EPISODE && it.id in known && it.durationMs > 0 }
            .associate { it.id to (it.positionMs.toFloat() / it.durationMs).coerceIn(0f, 1f) }
    }

    // Mensaje en español para cada tipo de error.
    private fun XtreamError.toMessage(): String = when (this) {
        is XtreamError.Auth -> TEXT_AUTH
        is XtreamError.Network -> TEXT_NETWORK
        is XtreamError.Server, is XtreamError.Data -> TEXT_SERVER
    }
}

/** Convierte el episodio en un [PlayTarget] ligado a su serie. */
fun XtEpisode.toPlayTarget(seriesId: Long): PlayTarget =
    PlayTarget(PlayKind.EPISODE, id, extension, title, seriesId)

private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"
private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."
private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."
