package cl.renribex.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.TmdbCatalogFeatures
import cl.renribex.data.epg.EpgFormat
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.model.Channel
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.ContentSource
import cl.renribex.data.source.HomeLoad
import cl.renribex.data.tmdb.TmdbClient
import cl.renribex.data.xtream.XtreamError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel de Inicio. Reduce las emisiones `Flow<HomeLoad>` de la fuente sobre
 * [HomeUiState].
 *
 * En `Auth` avisa a [onAuthFailure] y muestra un mensaje de re-login.
 */
class HomeViewModel(
    private val source: ContentSource,
    private val favoritesStore: FavoritesStore? = null,
    /** Destino crudo de película/episodio/canal, ya con su [PlayTarget.kind]. */
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    /** Destino de una serie. */
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
    /** Detalle de una película. */
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    /** Reproducción con offset de reanudado (el grid de "Seguir viendo"). */
    private val onNavigateToPlayerWithResume: (PlayTarget, Long) -> Unit = { _, _ -> },
    /** EPG "ahora" de los canales populares. */
    private val epgSource: EpgSource? = null,
    /** Reloj (epoch ms) para calcular el progreso de los programas; inyectable en tests. */
    internal val clock: () -> Long = { System.currentTimeMillis() },
    /** Historial local: fuente de "Porque viste" y borrado de "Seguir viendo". */
    private val historyStore: HistoryStore? = null,
    /** Cliente TMDb para el top de películas, cruzado con el catálogo. */
    private val tmdb: TmdbClient? = null,
    private val catalog: CatalogRepository? = null,
    private val tmdbFeatures: TmdbCatalogFeatures? = null,
    private val tmdbIdFor: (suspend (PlayKind, Long) -> Long?)? = null,
    private val onAuthFailure: () -> Unit,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(HomeUiState())

    private var collectJob: Job? = null
    private var epgJob: Job? = null
    private var top10Job: Job? = null
    private var becauseJob: Job? = null
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        // retry runs before the favorites collector is launched, so the favorites update applies
        // on top of the loading state.
        retry()
        if (favoritesStore != null) {
            viewModelScope.launch {
                favoritesStore.ids.collect { ids ->
                    _uiState.value = _uiState.value.copy(favoriteIds = ids)
                }
            }
        }
    }

    /** Reintenta la carga desde cero (pantalla vacía en error). */
    fun retry() {
        collectJob?.cancel()
        // The fresh state holds only defaults plus the loading flag and the favourites. This clears
        // fields filled by other jobs, such as topMovies, because and favoriteActors, not just the
        // home content; favoriteIds stays, since its collector only reports changes.
        _uiState.value = HomeUiState(isLoading = true, favoriteIds = _uiState.value.favoriteIds)
        collectJob = viewModelScope.launch {
            source.home().collect(RetryCollector(this@HomeViewModel))
        }
    }

    /**
     * Carga las filas "Porque viste" y de actores favoritos a partir del historial;
     * no hace nada mientras haya una carga en curso o la fila ya exista.
     */
    internal fun loadBecauseYouWatched() {
        val features = tmdbFeatures?.takeIf { it.enabled } ?: return
        val resolveId = tmdbIdFor ?: return
        val store = historyStore ?: return
        // Only the "because" row gates a reload. An empty favorite-actors result does not stop a
        // later call from starting a new job.
        if (becauseJob?.isActive == true || _uiState.value.because != null) return
        val watched = store.entries.value
            .filter { it.kind != PlayKind.LIVE }
            .sortedWith(HistoryNewestFirstComparator())
            .mapNotNull { entry ->
                // Los episodios aportan su serie.
                when (entry.kind) {
                    PlayKind.MOVIE -> PlayKind.MOVIE to entry.id
                    PlayKind.SERIES -> PlayKind.SERIES to entry.id
                    // Episodes without a seriesId are dropped. Duplicates are not removed, so a
                    // series watched through several episodes appears several times, newest first.
                    PlayKind.EPISODE -> entry.seriesId?.let { PlayKind.SERIES to it }
                    PlayKind.LIVE -> null
                }
            }
        // With no movie or series history, no job is launched.
        if (watched.isEmpty()) return
        becauseJob = viewModelScope.launch {
            // Independientes: si falla una carga, la otra igual se muestra.
            runCatching { features.becauseYouWatched(watched, resolveId) }
                .getOrNull()?.let { row -> _uiState.value = _uiState.value.copy(because = row) }
            val actors = runCatching { features.favoriteActors(watched, resolveId) }
                .getOrNull().orEmpty()
            if (actors.isNotEmpty()) {
                _uiState.value = _uiState.value.copy(favoriteActors = actors)
            }
        }
    }

    /** Títulos de un actor según TMDb; vacío sin [tmdbFeatures]. */
    suspend fun actorTitles(personId: Long): List<Movie> =
        tmdbFeatures?.actorTitles(personId).orEmpty()

    /**
     * Carga la fila del top de películas vía TMDb y el catálogo; no hace nada
     * mientras haya una carga en curso o la fila ya tenga contenido.
     */
    internal fun loadTop10() {
        val api = tmdb?.takeIf { it.enabled } ?: return
        val repo = catalog ?: return
        // A failed or empty top list leaves topMovies empty, so a later call tries again.
        if (top10Job?.isActive == true || _uiState.value.topMovies.isNotEmpty()) return
        top10Job = viewModelScope.launch(block = Top10Loader(repo, this, api))
    }

    /**
     * Refresca el EPG "ahora" de hasta 10 canales en vivo populares. No-op sin
     * [epgSource] o sin canales en vivo.
     */
    internal fun refreshPopularChannelsEpg(channels: List<Channel>) {
        // The previous job is cancelled first, so results for an older channel list can't patch
        // the state after a new refresh starts.
        epgJob?.cancel()
        val epg = epgSource ?: return
        val liveIds = channels
            .filter { it.target?.kind == PlayKind.LIVE }
            .take(POPULAR_CHANNELS_EPG_LIMIT)
        if (liveIds.isEmpty()) return
        epgJob = viewModelScope.launch {
            // The clock is read once before the loop, so every channel's progress uses the same
            // instant, however long the nowPlaying calls take.
            val now = clock()
            for (channel in liveIds) {
                val id = channel.target?.id ?: continue
                // A channel whose lookup fails or returns null keeps its current title and
                // progress. The remaining channels are still processed.
                val program = runCatching { EpgFormat.current(epg.shortEpg(id), now) }.getOrNull() ?: continue
                // Clamping the span to at least 1 ms avoids dividing by zero when a program's end
                // equals its start. For example, start 1000, end 4000 and now 2500 give 1500 /
                // 3000 = 0.5. If now is before the start, the result is clamped to 0; if it is
                // past the end, it is clamped to 1.
                val span = (program.endMs - program.startMs).coerceAtLeast(1L)
                val progress = ((now - program.startMs).toFloat() / span).coerceIn(0f, 1f)
                applyChannelEpg(id, program.title, progress)
            }
        }
    }

    /** Parchea una entrada EPG sobre los canales populares ya emitidos. */
    internal fun applyChannelEpg(
        channelId: Long,
        title: String,
        progress: Float,
    ) {
        // Without emitted content there is nothing to patch, and the EPG result is discarded.
        val content = _uiState.value.content ?: return
        val updated = content.popularChannels.map { channel ->
            if (channel.target?.kind == PlayKind.LIVE && channel.target.id == channelId) {
                channel.copy(currentProgram = title, progress = progress)
            } else {
                channel
            }
        }
        _uiState.value = _uiState.value.copy(
            content = content.copy(popularChannels = updated),
        )
    }

    /**
     * Tap sobre un ítem reproducible: las series van a [onNavigateToSeries] y el
     * resto al player; sin destino se muestra el aviso de "próxima versión".
     */
    fun onItemClick(target: PlayTarget?) {
        if (target == null) {
            _uiState.value = _uiState.value.copy(notice = RELEASE_NOTICE)
            return
        }
        if (target.kind == PlayKind.SERIES) {
            onNavigateToSeries(target)
        } else {
            onNavigateToPlayer(target)
        }
    }

    /**
     * Tap sobre una tarjeta de poster: las películas abren su ficha, las series
     * van a [onNavigateToSeries] y el resto al player; sin destino se muestra el
     * aviso de próxima versión.
     */
    fun onCardClick(target: PlayTarget?) {
        if (target == null) {
            _uiState.value = _uiState.value.copy(notice = RELEASE_NOTICE)
            return
        }
        when (target.kind) {
            PlayKind.MOVIE -> onNavigateToMovieDetail(target)
            PlayKind.SERIES -> onNavigateToSeries(target)
            else -> onNavigateToPlayer(target)
        }
    }

    /**
     * Drill-down de "Seguir viendo": reanuda en [Movie.resumePositionMs]; sin
     * destino o sin posición muestra el aviso de próxima versión.
     */
    fun onContinueWatchingClick(movie: Movie) {
        val target = movie.target
        val resumeMs = movie.resumePositionMs
        // A resume position of 0 still counts as present and navigates. Only a null position shows
        // the notice.
        if (target != null && resumeMs != null) {
            onNavigateToPlayerWithResume(target, resumeMs)
        } else {
            _uiState.value = _uiState.value.copy(notice = RELEASE_NOTICE)
        }
    }

    /**
     * Pull-to-refresh: recarga Inicio forzando red en la fuente primaria y
     * conserva el contenido visible (sin sustituirlo por el spinner full-screen).
     */
    fun refresh() {
        val current = _uiState.value
        // A refresh needs content on screen; without it this returns, and retry is the path that
        // shows the full-screen spinner. It also blocks a second refresh while one is running.
        if (current.isRefreshing || current.content == null) return
        _uiState.value = current.copy(isRefreshing = true)
        // Only one home collection is active at a time; the earlier one, from retry or refresh, is
        // cancelled before the forced-network one starts.
        collectJob?.cancel()
        collectJob = viewModelScope.launch {
            try {
                source.home(force = true).collect(RefreshCollector(this@HomeViewModel))
            } finally {
                // The finally block also runs when this job is cancelled by retry or a later
                // refresh, so the refreshing flag never stays set. The check skips writing when
                // the flag is already cleared.
                if (_uiState.value.isRefreshing) {
                    _uiState.value = _uiState.value.copy(isRefreshing = false)
                }
            }
        }
    }

    /** Quita un ítem de "Seguir viendo" en pantalla y en el historial. */
    fun removeFromContinueWatching(movie: Movie) {
        // An item without a target is neither removed from the screen nor from history.
        val target = movie.target ?: return
        val state = _uiState.value
        val content = state.content
        if (content != null) {
            _uiState.value = state.copy(
                content = content.copy(
                    continueWatching = content.continueWatching.filter { it.id != movie.id },
                ),
            )
        }
        val store = historyStore ?: return
        viewModelScope.launch(block = ContinueWatchingRemoval(store, target))
    }

    /** Marca o desmarca como favorito el destino de una diapositiva del hero. */
    fun onToggleFavorite(slide: HeroSlide) {
        val store = favoritesStore ?: return
        val target = slide.target ?: return
        viewModelScope.launch(block = HeroFavoriteToggle(store, target, slide))
    }

    /** Oculta el [HomeUiState.notice] ya consumido. */
    fun noticeShown() {
        _uiState.value = _uiState.value.copy(notice = null)
    }

    /**
     * Reduce un [HomeLoad] sobre el [previous] para producir el nuevo estado.
     * Las emisiones parciales del repositorio se encadenan partiendo del
     * estado vigente.
     */
    internal fun reduce(
        previous: HomeUiState,
        load: HomeLoad,
    ): HomeUiState = when (load) {
        is HomeLoad.Ready -> previous.copy(
            isLoading = false,
            content = load.content,
            stale = load.stale,
            errorMessage = null,
            sessionExpired = false,
        )
        is HomeLoad.Failed -> {
            val error = load.error
            // reduce is not pure: every Auth failure emission calls onAuthFailure again, including
            // repeated ones from the same flow.
            if (error is XtreamError.Auth) onAuthFailure()
            previous.copy(
                isLoading = false,
                errorMessage = error.toMessage(),
                sessionExpired = error is XtreamError.Auth,
            )
        }
    }

    private fun XtreamError.toMessage(): String = when (this) {
        is XtreamError.Network -> TEXT_NETWORK
        is XtreamError.Server, is XtreamError.Data -> TEXT_SERVER
        is XtreamError.Auth -> TEXT_AUTH
    }

    private companion object {
        const val RELEASE_NOTICE = "La reproducción llega en la próxima actualización"
    }
}

internal const val POPULAR_CHANNELS_EPG_LIMIT = 10
private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"
private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."
private const val TEXT_PLAY_NOTICE = "La reproducción llega en la próxima actualización"
private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."
internal const val TOP10_MIN = 5
