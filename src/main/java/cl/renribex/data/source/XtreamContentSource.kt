/*
 * Builds the home screen content from the Xtream catalog in two phases. readSnapshot reads only
 * the disk cache so a first screen can be painted, and reports whether any needed piece is missing
 * or expired. refreshComponents then runs the network cascade: categories, the chosen category,
 * its streams, then the featured movies' info. It reuses fresh pieces from the snapshot, and
 * category and stream texts go through ensureText, which caches each text under its own key and
 * TTL. home wraps the work in a HomeLoadEmitter flow, and assemble joins the components with the
 * summary and viewing history.
 */
package cl.renribex.data.source

import cl.renribex.data.cache.CacheTtl
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.model.HomeContent
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.CatalogSummary
import cl.renribex.data.xtream.XtCategory
import cl.renribex.data.xtream.XtLive
import cl.renribex.data.xtream.XtVod
import cl.renribex.data.xtream.XtVodInfo
import cl.renribex.data.xtream.XtreamParser
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * ContentSource real: arma la grilla [HomeContent] desde las categorías del
 * servidor (Películas / Canales), elegidas por [CatalogRules], con la info de las
 * películas destacadas.
 *
 * Caché por [TextDiskCache]: cada texto pedido a red se cachea con su propio TTL.
 */
class XtreamContentSource(
    internal val remote: CatalogRemote,
    internal val cache: TextDiskCache,
    private val historyStore: HistoryStore,
    private val workDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ContentSource {

  /**
   * Parses the cached summary JSON into CatalogSummary in readSnapshot.
   */
  internal val gson = Gson()

  /**
   * flowOn runs the emitter's upstream work on workDispatcher, so cache reads and the refresh
   * cascade stay off the collector's thread.
   */
  override fun home(force: Boolean): Flow<HomeLoad> =
    flow(HomeLoadEmitter(force, this)).flowOn(workDispatcher)

  /** Lee del caché (sin red) lo necesario para el primer paint; `needsRefresh`
   *  indica si alguna pieza necesaria falta o expiró. */
  internal fun readSnapshot(): Snapshot {
    val vRawCats = cache.read(KEY_VOD_CATS)
    // A parse failure becomes null and counts as a cache miss, so vFresh needs a cache entry, a
    // successful parse and age within DAILY_MS.
    val vList = vRawCats?.let { try { XtreamParser.categories(it.text) } catch (e: Exception) { null } }
    val vFresh = vRawCats != null && vList != null && cache.isFresh(vRawCats, CacheTtl.DAILY_MS)
    val lRawCats = cache.read(KEY_LIVE_CATS)
    val lList = lRawCats?.let { try { XtreamParser.categories(it.text) } catch (e: Exception) { null } }
    val lFresh = lRawCats != null && lList != null && cache.isFresh(lRawCats, CacheTtl.DAILY_MS)

    // Empty when VOD categories are missing, so later lookups by category id just find nothing.
    val byId = vList?.associateBy { it.id }.orEmpty()
    val vCat = vList?.let(CatalogRules::pickEstrenosCategory)
    val lCat = lList?.let(CatalogRules::pickChannelCategory)

    val vRaw = vCat?.let { cache.read(vodStreamsKey(it.id)) }
    val vStreams = vRaw?.let { try { XtreamParser.vodStreams(it.text) } catch (e: Exception) { null } }
    // A row counts as stale only when a category was picked. If pickEstrenosCategory returns null,
    // no streams are expected, so vStale stays false and does not force a refresh.
    val vStale = vCat != null && (vRaw == null || vStreams == null ||
        !cache.isFresh(vRaw, CacheTtl.HOME_ROWS_MS))

    val lRaw = lCat?.let { cache.read(liveStreamsKey(it.id)) }
    val lStreams = lRaw?.let { try { XtreamParser.liveStreams(it.text) } catch (e: Exception) { null } }
    val lStale = lCat != null && (lRaw == null || lStreams == null ||
        !cache.isFresh(lRaw, CacheTtl.HOME_ROWS_MS))

    // Only cached info is used here. A featured movie whose info is missing or unparsable is
    // dropped, not treated as an error.
    val heroInfos = HomeAssembler.heroMovies(vStreams.orEmpty(), byId)
      .mapNotNull { hero ->
        val raw = cache.read(vodInfoKey(hero.streamId))
        val info = raw?.let { try { XtreamParser.vodInfo(it.text) } catch (e: Exception) { null } }
        if (info != null) hero.streamId to info else null
      }
      .toMap()

    val summaryRaw = cache.read(KEY_SUMMARY)
    val summary = summaryRaw?.let {
      try { gson.fromJson(it.text, CatalogSummary::class.java) } catch (e: Exception) { null }
    }
    // The !! holds because summary can only be non-null when summaryRaw was read.
    val summaryFresh = summary != null && cache.isFresh(summaryRaw!!, CacheTtl.DAILY_MS)

    // Flag de índice del catálogo: solo cuenta si es fresco (24 h).
    val indexRaw = cache.read(CatalogIndexWriter.KEY)
    val indexFresh = indexRaw != null && cache.isFresh(indexRaw, CacheTtl.DAILY_MS)

    // Both category lists are needed, but one stream list is enough. For example, cached movies
    // with no cached channels still give a home with an empty channel row. An assembly exception
    // yields null, meaning nothing is painted from the cache.
    val content = if (vList != null && lList != null && (vStreams != null || lStreams != null)) {
      try {
        HomeAssembler.assemble(
          estrenosCategory = vCat,
          estrenos = vStreams.orEmpty(),
          heroInfos = heroInfos,
          channelCategory = lCat,
          channels = lStreams.orEmpty(),
          summary = summary,
          vodCategoriesById = byId,
          continueWatching = historyStore.continueWatching(HomeAssembler.CONTINUE_WATCHING_LIMIT),
          topChannelEntries = historyStore.topChannels(HomeAssembler.POPULAR_CHANNELS_LIMIT),
        )
      } catch (e: Exception) {
        null
      }
    } else null

    // Built only alongside content, so the refresh phase gets pieces that are known to assemble.
    val components = content?.let {
      Components(
        estrenosCategory = vCat, estrenos = vStreams.orEmpty(), heroInfos = heroInfos,
        channelCategory = lCat, channels = lStreams.orEmpty(), vodCategoriesById = byId,
      )
    }

    // needsRefresh ignores summary and index freshness, which are passed on as separate flags.
    return Snapshot(
      cachedOnly = content,
      components = components,
      needsRefresh = !vFresh || !lFresh || vStale || lStale,
      summary = summary,
      summaryFresh = summaryFresh,
      indexFresh = indexFresh,
      vodCategories = vList, vodCategoriesFresh = vFresh,
      liveCategories = lList, liveCategoriesFresh = lFresh,
    )
  }

  /** Cascada: categorías → categoría elegida → streams → info de la destacada. */
  internal suspend fun refreshComponents(cached: Snapshot, force: Boolean = false): Components {
    // Uses the snapshot's list only when it was fresh. Otherwise ensureText still prefers a fresh
    // cache entry, because category texts are never forced, unlike the stream texts below.
    val vList = if (cached.vodCategoriesFresh && cached.vodCategories != null) {
      cached.vodCategories
    } else {
      XtreamParser.categories(ensureText(KEY_VOD_CATS, CacheTtl.DAILY_MS) { remote.vodCategoriesText() })
    }
    val byId = vList.associateBy { it.id }
    val lList = if (cached.liveCategoriesFresh && cached.liveCategories != null) {
      cached.liveCategories
    } else {
      XtreamParser.categories(
        ensureText(KEY_LIVE_CATS, CacheTtl.DAILY_MS, fetch = LiveCategoriesFetcher(this)),
      )
    }

    // Either pick can be null, and that row then becomes an empty list.
    val vCat = CatalogRules.pickEstrenosCategory(vList)
    val lCat = CatalogRules.pickChannelCategory(lList)

    // Unlike readSnapshot, parse and fetch exceptions here are not caught and propagate to the
    // caller.
    val estrenos = vCat?.let { cat ->
      XtreamParser.vodStreams(
        ensureText(
          vodStreamsKey(cat.id), CacheTtl.HOME_ROWS_MS, force,
          EstrenosStreamsFetcher(this, cat),
        ),
      ).orEmpty()
    }.orEmpty()
    val channels = lCat?.let { cat ->
      XtreamParser.liveStreams(
        ensureText(
          liveStreamsKey(cat.id), CacheTtl.HOME_ROWS_MS, force,
          ChannelStreamsFetcher(this, cat),
        ),
      ).orEmpty()
    }.orEmpty()

    val heroInfos = fetchHeroInfos(estrenos, byId)

    return Components(vCat, estrenos, heroInfos, lCat, channels, byId)
  }

  /** Info de las películas destacadas, por streamId. */
  internal suspend fun fetchHeroInfos(
    list: List<XtVod>,
    vodCategoriesById: Map<String, XtCategory>,
  ): Map<Long, XtVodInfo> =
    coroutineScope(HeroInfosLoader(list, vodCategoriesById, this))

  /**
   * History is read again on every call, so continue watching and top channels reflect the latest
   * playback, not the snapshot.
   */
  internal fun assemble(fresh: Components, summary: CatalogSummary?): HomeContent = HomeAssembler.assemble(
    estrenosCategory = fresh.estrenosCategory,
    estrenos = fresh.estrenos,
    heroInfos = fresh.heroInfos,
    channelCategory = fresh.channelCategory,
    channels = fresh.channels,
    summary = summary,
    vodCategoriesById = fresh.vodCategoriesById,
    continueWatching = historyStore.continueWatching(HomeAssembler.CONTINUE_WATCHING_LIMIT),
    topChannelEntries = historyStore.topChannels(HomeAssembler.POPULAR_CHANNELS_LIMIT),
  )

  /** Devuelve el texto cacheado si está vigente (y no se fuerza); si no, lo pide con [fetch] y lo guarda. */
  internal suspend fun ensureText(
    key: String,
    ttlMs: Long,
    force: Boolean = false,
    fetch: suspend () -> String,
  ): String {
    // With force set, the cached entry is read but ignored. If fetch throws, nothing is written
    // and the old entry stays in the cache.
    val cached = withContext(Dispatchers.IO) { cache.read(key) }
    if (!force && cached != null && cache.isFresh(cached, ttlMs)) return cached.text
    val text = fetch()
    // The write happens only after a successful fetch, so the returned text and the stored text
    // are the same.
    withContext(Dispatchers.IO, HomeTextCacheWriter(this, key, text))
    return text
  }

  /**
   * Stream keys include the category id, so a changed category choice never reuses another
   * category's cached streams.
   */
  private fun vodStreamsKey(categoryId: String) = "vod_streams_$categoryId"
  private fun liveStreamsKey(categoryId: String) = "live_streams_$categoryId"
  internal fun vodInfoKey(vodId: Long) = "vod_info_$vodId"

  /**
   * Each category list is paired with its own freshness flag, so refreshComponents can reuse one
   * list while fetching the other.
   */
  internal data class Snapshot(
    val cachedOnly: HomeContent?,
    val components: Components?,
    val needsRefresh: Boolean,
    val summary: CatalogSummary?,
    val summaryFresh: Boolean,
    val indexFresh: Boolean,
    val vodCategories: List<XtCategory>?,
    val vodCategoriesFresh: Boolean,
    val liveCategories: List<XtCategory>?,
    val liveCategoriesFresh: Boolean,
  )

  /**
   * The field order must match the positional constructor call in refreshComponents.
   */
  internal data class Components(
    val estrenosCategory: XtCategory?,
    val estrenos: List<XtVod>,
    val heroInfos: Map<Long, XtVodInfo>,
    val channelCategory: XtCategory?,
    val channels: List<XtLive>,
    val vodCategoriesById: Map<String, XtCategory>,
  )

  companion object {
    private const val KEY_VOD_CATS = "vod_categories"
    private const val KEY_LIVE_CATS = "live_categories"
    internal const val KEY_SUMMARY = "summary"
  }
}
