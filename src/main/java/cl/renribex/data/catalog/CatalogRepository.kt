package cl.renribex.data.catalog

import cl.renribex.data.cache.CacheTtl
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbTitle
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtCategory
import java.io.StringReader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal const val SEARCH_LIMIT_PER_TYPE = 60

class CatalogRepository(
    internal val remote: CatalogRepositoryRemote,
    internal val cache: TextDiskCache,
    internal val indexWriter: CatalogIndexWriter,
    private val workDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val clock: () -> Long = CatalogClock,
) {
    private var index: CatalogIndex? = null  // null = no index yet.

    /**
     * Memo of the TMDb matchers per kind, keyed by the index instance they were
     * built from.
     */
    internal var matcherMemo: Pair<CatalogIndex, Map<PlayKind, TmdbCatalogMatcher>>? = null

    // Mutex (NOT synchronized): callers suspend while the index loads instead
    // of blocking threads.
    private val mutex = Mutex()

    // Guards categoriesMemo.
    private val categoriesMutex = Mutex()
    private val categoriesMemo = java.util.LinkedHashMap<PlayKind, CategoriesMemo>()

    /** True if the index is loaded in memory. */
    fun indexReady(): Boolean = index != null

    /** Like [indexReady] but loads the cached index, or builds it from the network if nothing is cached. */
    suspend fun ensureIndexReady(): Boolean {
        if (index != null) return true
        mutex.withLock {
            if (index == null) {
                index = withContext(Dispatchers.IO, ReadyIndexDiskLoader(this))
                    ?: runCatching { remote.buildIndex() }.getOrNull()
            }
        }
        return index != null
    }

    /** Categories for [kind], each annotated with its item count.
     *  Empty categories are dropped — EXCEPT adult ones, which are kept
     *  flagged and without a count. */
    suspend fun categories(kind: PlayKind): List<CategoryEntry> {
        val current = currentIndex()
        val counts = current?.countsByCategory?.get(kind)
        val all = categoriesFor(kind)
        return all.mapNotNull { category ->
            when {
                CatalogRules.isAdultCategory(category.name) ->
                    CategoryEntry(category.id, category.name, null, true)
                current == null ->
                    // Before the index is loaded show every category, count unknown.
                    CategoryEntry(category.id, category.name, null)
                else -> {
                    val n = counts?.get(category.id) ?: 0
                    if (n > 0) CategoryEntry(category.id, category.name, n) else null
                }
            }
        }
    }

    /** Items in a category. With the index loaded they come from it; otherwise
     *  the category is fetched and its text cached for 30 minutes. Adult
     *  categories yield nothing here. */
    suspend fun items(kind: PlayKind, categoryId: String?): List<IndexItem> {
        val current = currentIndex()
        val adultCats = adultCategoryIds(kind)
        if (current != null) {
            return withContext(workDispatcher, IndexCategoryItemsFilter(current, kind, categoryId, adultCats))
        }
        if (categoryId == null || categoryId in adultCats) return emptyList()
        val text = ensureText(
            streamsKey(kind, categoryId),
            1_800_000L,
            CategoryStreamsFetcher(this, kind, categoryId),
        )
        return withContext(workDispatcher, FetchedCategoryItemsParser(this, kind, text, adultCats))
    }

    /**
     * Items of an adult category (empty for any other category), cached for
     * 30 minutes under the same key as [items].
     */
    suspend fun lockedItems(kind: PlayKind, categoryId: String?): List<IndexItem> {
        if (categoryId == null || categoryId !in adultCategoryIds(kind)) return emptyList()
        val text = ensureText(
            streamsKey(kind, categoryId),
            1_800_000L,
            LockedCategoryStreamsFetcher(this, kind, categoryId),
        )
        return withContext(workDispatcher, LockedCategoryItemsParser(this, kind, text))
    }

    /** Up to [n] recent items of [kind]. Empty until the index is loaded. */
    suspend fun recent(kind: PlayKind, n: Int): List<IndexItem> {
        val current = currentIndex() ?: return emptyList()
        val adultCats = adultCategoryIds(kind)
        return withContext(workDispatcher, RecentItemsSelector(current, kind, n, adultCats))
    }

    /** Search the index across live, movies and series, given each kind's adult categories. */
    suspend fun search(query: String): SearchResults {
        val current = currentIndex() ?: return SearchResults(emptyList(), emptyList(), emptyList())
        val live = adultCategoryIds(PlayKind.LIVE)
        val movie = adultCategoryIds(PlayKind.MOVIE)
        val series = adultCategoryIds(PlayKind.SERIES)
        return withContext(workDispatcher, CatalogIndexSearch(query, current, live, movie, series))
    }

    /** Poster/icon for [id]. For EPISODE, look up its SERIES via [seriesId]. */
    suspend fun iconFor(kind: PlayKind, id: Long, seriesId: Long?): String? {
        val current = currentIndex() ?: return null
        val lookupKind = if (kind == PlayKind.EPISODE) PlayKind.SERIES else kind
        val lookupId = if (kind == PlayKind.EPISODE) seriesId ?: return null else id
        return current.items[lookupKind]?.firstOrNull { it.id == lookupId }?.icon
    }

    /**
     * Look up a single indexed item by (kind, id) in the in-memory index.
     */
    suspend fun itemById(kind: PlayKind, id: Long): IndexItem? =
        currentIndex()?.items?.get(kind)?.firstOrNull { it.id == id }

    /** Build the full index from the network and install it. Returns false on failure (old index kept). */
    suspend fun refreshIndex(): Boolean {
        val built = runCatching { remote.buildIndex() }.getOrNull() ?: return false
        mutex.withLock { index = built }
        // Las categorías pueden haber cambiado con el índice: el próximo
        // `categories()` recarga el memo.
        categoriesMutex.withLock { categoriesMemo.clear() }
        return true
    }

    /**
     * Match the provider's own catalog against TMDb [titles] and return the
     * matched playable items (see [matchTmdbPairs]).
     */
    suspend fun matchTmdb(
        kind: PlayKind,
        titles: List<TmdbTitle>,
        limit: Int,
        excludeIds: Set<Long> = emptySet(),
        allowCam: Boolean = true,
    ): List<IndexItem> = matchTmdbPairs(kind, titles, limit, excludeIds, allowCam).map { it.second }

    /**
     * Same as [matchTmdb] but also returns the [TmdbTitle] each match came from.
     */
    suspend fun matchTmdbPairs(
        kind: PlayKind,
        titles: List<TmdbTitle>,
        limit: Int,
        excludeIds: Set<Long> = emptySet(),
        allowCam: Boolean = true,
    ): List<Pair<TmdbTitle, IndexItem>> {
        if (titles.isEmpty()) return emptyList()
        val current = currentIndex() ?: return emptyList()
        val adultCats = adultCategoryIds(kind)
        return withContext(
            workDispatcher,
            TmdbPairsLookup(this, kind, current, titles, limit, excludeIds, allowCam, adultCats),
        )
    }

    /** Lazily load the cached index into memory, once. */
    private suspend fun currentIndex(): CatalogIndex? = mutex.withLock {
        if (index == null) index = withContext(Dispatchers.IO, CurrentIndexDiskLoader(this))
        index
    }

    // ---- categories cache ----

    /** The kind's categories, reloaded at most once a day. */
    private suspend fun categoriesFor(kind: PlayKind): List<XtCategory> =
        memoFor(kind).categories

    /** Adult category ids for [kind], from the same memo as [categoriesFor]. */
    private suspend fun adultCategoryIds(kind: PlayKind): Set<String> = memoFor(kind).adultIds

    /** Memoized categories + adult ids per kind, refreshed daily. The memo is
     *  built on the work dispatcher. */
    private suspend fun memoFor(kind: PlayKind): CategoriesMemo =
        categoriesMutex.withLock {
            val memo = categoriesMemo[kind]
            val now = clock()
            if (memo != null && now - memo.loadedAtMs < CacheTtl.DAILY_MS) memo
            else {
                val text = ensureText(
                    categoriesKey(kind),
                    CacheTtl.DAILY_MS,
                    CategoriesTextFetcher(this, kind),
                )
                withContext(workDispatcher, CategoriesMemoBuilder(text, now))
                    .also { categoriesMemo[kind] = it }
            }
        }

    /** Whole-payload parse of a streams text for [kind] — delegates to
     *  CatalogIndexParsing. */
    internal fun parseFallback(kind: PlayKind, json: String): List<IndexItem> = when (kind) {
        PlayKind.LIVE -> CatalogIndexParsing.parseLive(StringReader(json))
        PlayKind.MOVIE -> CatalogIndexParsing.parseVod(StringReader(json))
        PlayKind.SERIES -> CatalogIndexParsing.parseSeries(StringReader(json))
        PlayKind.EPISODE -> emptyList()
    }

    /** Fresh cached text → serve it; otherwise [fetch] and store the result. */
    private suspend fun ensureText(key: String, ttlMs: Long, fetch: suspend () -> String): String {
        val hit = withContext(Dispatchers.IO) { cache.read(key) }
        if (hit != null && cache.isFresh(hit, ttlMs)) return hit.text
        return fetch().also { text ->
            withContext(Dispatchers.IO, CatalogTextCacheWriter(this, key, text))
        }
    }

    private fun categoriesKey(kind: PlayKind) = "catalog_categories_${kind.name}"
    private fun streamsKey(kind: PlayKind, categoryId: String) = "catalog_items_${kind.name}_$categoryId"
}
