package cl.renribex.feature.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.CategoryEntry
import cl.renribex.data.catalog.IndexItem
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtreamError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

private const val EPG_DEBOUNCE_MS = 400L
private const val FEATURED_CAM_MARGIN = 40
private const val FEATURED_LIMIT = 24
const val SECTION_FEATURED = "featured"
const val SECTION_MOST_VIEWED = "most_viewed"
const val SECTION_MY_LIST = "my_list"
const val SECTION_RECENT = "recent"
private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"
private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."
internal const val TEXT_PIN_MISMATCH = "Los PIN no coinciden. Inténtalo de nuevo."
internal const val TEXT_PIN_WRONG = "PIN incorrecto"
private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."

internal fun IndexItem.toListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    title = CatalogRules.titleWithoutYear(name = CatalogRules.cleanCamTitle(name)),
    imageUrl = icon,
    ext = ext,
    rating = rating,
    num = num,
    plot = plot,
    year = CatalogRules.yearFromName(name),
    isCam = kind != PlayKind.LIVE && CatalogRules.isCam(name, null),
)

/** Entrada de historial a fila de canal en vivo del hub. */
internal fun HistoryEntry.toChannelListItem(): CatalogListItem = CatalogListItem(
    kind = PlayKind.LIVE,
    id = id,
    title = title,
    imageUrl = imageUrl,
    ext = null,
    rating = null,
    num = null,
    plot = null,
)

/** Entrada de historial VOD a fila del hub, con su extensión. */
internal fun HistoryEntry.toVodListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    title = title,
    imageUrl = imageUrl,
    ext = ext,
    rating = null,
    num = null,
    plot = null,
)

/** Elemento guardado a fila del hub. */
internal fun SavedItem.toListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    title = title,
    imageUrl = imageUrl,
    ext = ext,
    rating = null,
    num = null,
    plot = null,
)

/**
 * ViewModel compartido por Películas, Series y TV en vivo. El [PlayKind] fijo de la sección
 * decide qué muestra; la categoría o sección inicial la aporta navegación y el buscador
 * filtra la lista.
 *
 * El EPG de una fila se pide con [channelEpg] (caché en memoria + ráfaga limitada).
 */
class CatalogViewModel(
    kind: PlayKind,
    initialCategoryId: String?,
    initialSection: String?,
    private val catalogRepository: CatalogRepository,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = CatalogPlayerNavigationIgnore,
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = CatalogMovieDetailNavigationIgnore,
    private val onNavigateToSeries: (PlayTarget) -> Unit = CatalogSeriesNavigationIgnore,
    private val epgSource: EpgSource? = null,
    private val parentalStore: ParentalStore? = null,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(CatalogUiState(kind = kind, isLoading = true))
    val uiState: StateFlow<CatalogUiState> = _uiState.asStateFlow()

    private var itemsJob: Job? = null
    private var searchJob: Job? = null
    private var epgJob: Job? = null
    private var indexRefreshJob: Job? = null

    /** Categoría desbloqueada con PIN; se olvida al elegir una selección no bloqueada. */
    private var unlockedCategoryId: String? = null

    /** Caché y control de ráfagas para el mini-EPG por fila (no entra al estado). */
    private val rowEpg = HashMap<Long, List<EpgProgram>>()
    private val rowEpgPermits = Semaphore(EPG_FETCH_PARALLELISM)

    init {
        loadCategories(initialCategoryId.takeUnless { it.isNullOrBlank() }, initialSection.takeUnless { it.isNullOrBlank() })
        viewModelScope.launch {
            favoritesStore.items.collect(CatalogFavoriteIdsCollector(this@CatalogViewModel))
        }
    }

    private fun loadCategories(pendingCategoryId: String?, initialSection: String?) {
        viewModelScope.launch {
            try {
                val kind = _uiState.value.kind
                val categories = visibleCategories(catalogRepository.categories(kind))
                val hasHistory = historyStore.entries.value.any { it.kind == kind }
                _uiState.value = _uiState.value.copy(categories = categories, showMostViewed = hasHistory)
                selectSection(resolveInitialSelection(pendingCategoryId, initialSection, categories))
            } catch (error: XtreamError) {
                handleError(error)
            }
        }
    }

    /**
     * Quita del drawer las categorías bloqueadas cuando el ajuste de ocultar adultos está
     * activo. Sin ajuste activado devuelve la lista intacta; sin [parentalStore] siempre
     * las quita.
     */
    private suspend fun visibleCategories(categories: List<CategoryEntry>): List<CategoryEntry> {
        val store = parentalStore ?: return categories.filterNot { it.locked }
        store.load()
        return if (store.current().hideAdult) categories.filterNot { it.locked } else categories
    }

    /** True si la selección es una categoría que el servidor marcó como bloqueada. */
    private fun isLocked(selection: CatalogSelection): Boolean =
        selection is CatalogSelection.Category &&
            _uiState.value.categories.any { it.id == selection.id && it.locked }

    private fun resolveInitialSelection(
        categoryId: String?,
        section: String?,
        categories: List<CategoryEntry>,
    ): CatalogSelection {
        categoryId?.let { id ->
            categories.firstOrNull { it.id == id }?.let {
                return CatalogSelection.Category(it.id, it.name)
            }
        }
        return when (section) {
            SECTION_RECENT -> CatalogSelection.Recent
            SECTION_MY_LIST -> CatalogSelection.MyList
            SECTION_MOST_VIEWED -> CatalogSelection.MostViewed
            else -> CatalogSelection.Featured
        }
    }

    /** Cambia la selección; una categoría bloqueada y no desbloqueada pide antes el PIN. */
    fun selectSection(selection: CatalogSelection) {
        if (isLocked(selection)) {
            val category = selection as CatalogSelection.Category
            if (unlockedCategoryId != category.id) {
                requestPin(category)
                return
            }
        } else {
            unlockedCategoryId = null
        }
        itemsJob?.cancel()
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(
            isLoading = true,
            selection = selection,
            filterText = "",
            errorMessage = null,
            pinPrompt = null,
        )
        itemsJob = viewModelScope.launch {
            try {
                applyItems(loadItems(selection))
            } catch (error: XtreamError) {
                handleError(error)
            }
        }
    }

    private fun requestPin(category: CatalogSelection.Category) {
        val store = parentalStore ?: return
        viewModelScope.launch(block = CatalogPinRequestTask(store, this, category))
    }

    /** Comprueba el PIN introducido para la categoría del aviso abierto. */
    fun onPinEntered(pin: String) {
        val prompt = _uiState.value.pinPrompt ?: return
        val store = parentalStore ?: return
        if (!ParentalStore.isValidPin(pin)) return
        viewModelScope.launch(block = CatalogPinCheckTask(prompt, this, pin, store))
    }

    /** Cierra el aviso de PIN sin desbloquear la categoría. */
    fun onPinDismissed() {
        _uiState.value = _uiState.value.copy(pinPrompt = null)
    }

    internal fun setPrompt(prompt: PinPrompt?) {
        _uiState.value = _uiState.value.copy(pinPrompt = prompt)
    }

    internal fun unlock(category: CatalogSelection.Category) {
        unlockedCategoryId = category.id
        selectSection(category)
    }

    /**
     * Carga los ítems de una selección. Las categorías bloqueadas usan la variante
     * bloqueada del repositorio.
     */
    private suspend fun loadItems(selection: CatalogSelection): List<CatalogListItem> {
        val kind = _uiState.value.kind
        return when (selection) {
            CatalogSelection.Featured -> {
                catalogRepository.recent(kind, FEATURED_LIMIT + FEATURED_CAM_MARGIN)
                    .map { it.toListItem() }
                    .filterNot { it.isCam }
                    .take(FEATURED_LIMIT)
            }
            CatalogSelection.Recent ->
                catalogRepository.items(kind, null)
                    .sortedWith(CatalogNewestAddedFirst())
                    .map { it.toListItem() }
            CatalogSelection.MostViewed -> mostViewedItems(kind)
            CatalogSelection.MyList ->
                favoritesStore.items.value
                    .filter { it.kind == kind }
                    .sortedWith(CatalogNewestSavedFirst())
                    .map { it.toListItem() }
            is CatalogSelection.Category ->
                if (isLocked(selection)) {
                    catalogRepository.lockedItems(kind, selection.id).map { it.toListItem() }
                } else {
                    catalogRepository.items(kind, selection.id).map { it.toListItem() }
                }
        }
    }

    /**
     * "Más visto" por sección desde el historial local: en live los canales más
     * abiertos, en películas/series el historial filtrado por tipo.
     */
    private fun mostViewedItems(kind: PlayKind): List<CatalogListItem> =
        if (kind == PlayKind.LIVE) {
            historyStore.topChannels(24).map { it.toChannelListItem() }
        } else {
            historyStore.entries.value
                .filter { it.kind == kind }
                .sortedWith(CatalogLatestWatchedFirst())
                .take(24)
                .map { it.toVodListItem() }
        }

    /**
     * Filtra la sección con una búsqueda en el repositorio; cada texto nuevo cancela la
     * búsqueda anterior.
     */
    fun onFilterChanged(text: String) {
        _uiState.value = _uiState.value.copy(filterText = text)
        searchJob?.cancel()
        if (text.isBlank()) {
            // Texto vacío: vuelve a cargar la selección actual.
            selectSection(_uiState.value.selection)
            return
        }
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        searchJob = viewModelScope.launch {
            try {
                val results = catalogRepository.search(text)
                val perKind = when (_uiState.value.kind) {
                    PlayKind.LIVE -> results.live
                    PlayKind.MOVIE -> results.movies
                    PlayKind.SERIES -> results.series
                    PlayKind.EPISODE -> emptyList()
                }
                applyItems(perKind.map { it.toListItem() })
            } catch (error: XtreamError) {
                handleError(error)
            }
        }
    }

    /** Marca el ítem enfocado y pide su EPG si es un canal en vivo. */
    fun onItemFocused(item: CatalogListItem) {
        _uiState.value = _uiState.value.copy(focusedItem = item)
        scheduleEpgFetch(item)
    }

    /** Pide el programa "ahora" de [item] si es un canal en vivo y hay EPG disponible. */
    private fun scheduleEpgFetch(item: CatalogListItem?) {
        epgJob?.cancel()
        _uiState.value = _uiState.value.copy(focusedEpg = emptyList())
        val source = epgSource
        if (item == null || item.kind != PlayKind.LIVE || source == null) return
        val channelId = item.id
        epgJob = viewModelScope.launch {
            // Pequeña espera: el usuario pasa por filas rápido y sólo queremos cargar el foco "real".
            delay(EPG_DEBOUNCE_MS)
            val programs = runCatching { source.shortEpg(channelId) }.getOrDefault(emptyList())
            if (_uiState.value.focusedItem?.id == channelId &&
                _uiState.value.focusedItem?.kind == PlayKind.LIVE
            ) {
                _uiState.value = _uiState.value.copy(focusedEpg = programs)
            }
        }
    }

    /** Click en un ítem de la pestaña activa → abre el reproductor o el detalle según su tipo. */
    fun onItemSelected(item: CatalogListItem) {
        when (item.kind) {
            PlayKind.LIVE -> onNavigateToPlayer(item.target)
            PlayKind.MOVIE -> onNavigateToMovieDetail(item.target)
            PlayKind.SERIES, PlayKind.EPISODE -> onNavigateToSeries(item.target)
        }
    }

    fun onFavoriteClicked() {
        val item = _uiState.value.focusedItem ?: return
        viewModelScope.launch {
            favoritesStore.toggle(
                SavedItem(
                    kind = item.kind,
                    id = item.id,
                    title = item.title,
                    imageUrl = item.imageUrl,
                    ext = item.ext,
                    addedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    /** Guardar/quitar de "Mi lista". True = quedó guardado. */
    suspend fun toggleFavorite(item: CatalogListItem): Boolean {
        val isFavorite = (item.kind to item.id) in _uiState.value.favoriteIds
        favoritesStore.toggle(
            SavedItem(
                kind = item.kind,
                id = item.id,
                title = item.title,
                imageUrl = item.imageUrl,
                ext = item.ext,
                addedAt = System.currentTimeMillis(),
            ),
        )
        return !isFavorite
    }

    /**
     * EPG de un canal de la fila. Las peticiones simultáneas las limita el semáforo y el
     * resultado se cachea en memoria. Si no hay EPG o falla, devuelve lista vacía.
     */
    suspend fun channelEpg(channelId: Long): List<EpgProgram> {
        val source = epgSource ?: return emptyList()
        rowEpg[channelId]?.let { return it }
        return rowEpgPermits.withPermit {
            runCatching { source.shortEpg(channelId) }.getOrDefault(emptyList())
        }.also { rowEpg[channelId] = it }
    }

    fun noticeShown() {
        _uiState.value = _uiState.value.copy(notice = null)
    }

    fun retry() {
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        loadCategories(pendingCategoryId = null, initialSection = null)
    }

    /**
     * Recarga la sección visible y, en paralelo, refresca el índice del catálogo. Sólo una
     * actualización del índice a la vez.
     */
    fun refresh() {
        if (_uiState.value.isRefreshing) return
        _uiState.value = _uiState.value.copy(isRefreshing = true)
        viewModelScope.launch {
            rowEpg.clear()
            selectSection(_uiState.value.selection)
            _uiState.value = _uiState.value.copy(
                isRefreshing = false,
                refreshVersion = _uiState.value.refreshVersion + 1,
            )
        }
        if (indexRefreshJob?.isActive == true) return
        indexRefreshJob = viewModelScope.launch {
            val refreshed = catalogRepository.refreshIndex()
            if (refreshed) {
                runCatching {
                    val kind = _uiState.value.kind
                    val categories = visibleCategories(catalogRepository.categories(kind))
                    _uiState.value = _uiState.value.copy(categories = categories)
                }
                if (_uiState.value.filterText.isBlank() && _uiState.value.pinPrompt == null) {
                    reloadItemsQuietly(_uiState.value.selection)
                }
            }
            _uiState.value = _uiState.value.copy(
                notice = if (refreshed) "Lista actualizada" else "No se pudo actualizar. Revisa tu conexión.",
            )
        }
    }

    private suspend fun reloadItemsQuietly(selection: CatalogSelection) {
        val items = runCatching { loadItems(selection) }.getOrNull() ?: return
        if (_uiState.value.selection == selection) applyItems(items)
    }

    private fun applyItems(items: List<CatalogListItem>) {
        val previous = _uiState.value.focusedItem
        val stillThere = previous != null && items.any { it.kind == previous.kind && it.id == previous.id }
        val focused = if (stillThere) previous else items.firstOrNull()
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            items = items,
            focusedItem = focused,
            errorMessage = null,
        )
        if (!stillThere) scheduleEpgFetch(focused)
    }

    private fun handleError(error: XtreamError) {
        val auth = error is XtreamError.Auth
        if (auth) onAuthFailure()
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            errorMessage = error.toMessage(),
            sessionExpired = auth,
        )
    }

    private fun XtreamError.toMessage(): String = when (this) {
        is XtreamError.Auth -> TEXT_AUTH
        is XtreamError.Network -> TEXT_NETWORK
        is XtreamError.Server, is XtreamError.Data -> TEXT_SERVER
    }

    private companion object {
        /** Peticiones de mini-EPG en vuelo a la vez al barrer filas. */
        const val EPG_FETCH_PARALLELISM = 4
    }
}
