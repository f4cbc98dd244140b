package cl.renribex.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.IndexItem
import cl.renribex.data.local.RecentSearchStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.CatalogRules
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Mapea un match del índice a un [SearchResultItem], quitando el año del título. */
private fun IndexItem.toResultItem(): SearchResultItem =
    SearchResultItem(
        kind = kind,
        id = id,
        title = CatalogRules.titleWithoutYear(name),
        imageUrl = icon,
        ext = ext,
    )

/**
 * Búsqueda global: debounce al tipear y agrupación de resultados en live/movies/series.
 *
 * Si el índice no está listo, espera a [CatalogRepository.ensureIndexReady] antes de buscar.
 */
class SearchViewModel(
    private val catalogRepository: CatalogRepository,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
    /** Historial persistido de búsquedas. Opcional. */
    private val recentStore: RecentSearchStore? = null,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    init {
        // Carga el historial persistido y lo mantiene sincronizado con el estado de la UI.
        recentStore?.let { store ->
            viewModelScope.launch {
                store.load()
                store.queries.collect { list -> _uiState.value = _uiState.value.copy(recent = list) }
            }
        }
    }

    /** Usuario eligió una búsqueda reciente: la usa como query. */
    fun onRecentSelected(query: String) {
        onQueryChanged(query)
    }

    fun removeRecent(query: String) {
        val store = recentStore ?: return
        viewModelScope.launch(block = RemoveRecentSearchBlock(store, query))
    }

    fun clearRecent() {
        val store = recentStore ?: return
        viewModelScope.launch { store.clear() }
    }

    /** El usuario confirmó la búsqueda: la guarda en el historial. */
    fun onSubmit() {
        rememberQuery()
    }

    private fun rememberQuery() {
        val store = recentStore ?: return
        val query = _uiState.value.query
        if (query.trim().length >= MIN_QUERY_LENGTH) {
            viewModelScope.launch { store.add(query) }
        }
    }

    fun onQueryChanged(query: String) {
        _uiState.value = _uiState.value.copy(query = query)
        searchJob?.cancel()
        if (query.trim().length < MIN_QUERY_LENGTH) {
            _uiState.value = _uiState.value.copy(
                preparingCatalog = false, searched = false,
                channels = emptyList(), movies = emptyList(), series = emptyList(),
            )
            return
        }
        searchJob = viewModelScope.launch {
            delay(DEBOUNCE_MS)
            runSearch(query)
        }
    }

    private suspend fun runSearch(query: String) {
        // Si el índice no está listo, muestra carga y espera a que se prepare; descarta el
        // resultado si la query cambió entretanto.
        if (!catalogRepository.indexReady()) {
            _uiState.value = _uiState.value.copy(preparingCatalog = true)
            catalogRepository.ensureIndexReady()
            if (_uiState.value.query != query) return
        }
        val results = catalogRepository.search(query)
        if (_uiState.value.query != query) return
        _uiState.value = _uiState.value.copy(
            preparingCatalog = false,
            searched = true,
            channels = results.live.map { it.toResultItem() },
            movies = results.movies.map { it.toResultItem() },
            series = results.series.map { it.toResultItem() },
        )
    }

    fun onResultSelected(item: SearchResultItem) {
        rememberQuery()
        when (item.kind) {
            PlayKind.LIVE -> onNavigateToPlayer(item.target)
            PlayKind.MOVIE -> onNavigateToMovieDetail(item.target)
            PlayKind.SERIES, PlayKind.EPISODE -> onNavigateToSeries(item.target)
        }
    }

    companion object {
        const val DEBOUNCE_MS = 300L
        const val MIN_QUERY_LENGTH = 2
    }
}
