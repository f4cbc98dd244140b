/*
 * Builds and holds the app's shared objects by hand from one application context. Most services
 * are created lazily on first access, while the credential store starts opening in the background
 * at construction and is reached through a suspending accessor that awaits it. Catalog-facing
 * objects are built per Xtream account, and the catalog repository is the only one reused: it is
 * memoized for the last account under a lock until discarded. clearCache empties the text disk
 * cache and the image caches and drops that repository, so the next lookup rebuilds it.
 */
package cl.renribex

import android.content.Context

import cl.renribex.core.config.AppConfig
import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.CredentialStore
import cl.renribex.core.storage.SecureStorage
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.CatalogRepositoryRemote
import cl.renribex.data.catalog.TmdbCatalogFeatures
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.LiveEngineStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.local.PlaybackPrefsStore
import cl.renribex.data.local.RecentSearchStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.remote.AuthService
import cl.renribex.data.remote.Authenticator
import cl.renribex.data.source.CatalogRemote
import cl.renribex.data.source.MovieDetailLoad
import cl.renribex.data.source.MovieInfoSource
import cl.renribex.data.source.SeriesInfoLoad
import cl.renribex.data.source.SeriesInfoSource
import cl.renribex.data.source.SeriesRemote
import cl.renribex.data.source.XtreamApiCatalogRemote
import cl.renribex.data.source.XtreamApiCatalogRepositoryRemote
import cl.renribex.data.tmdb.TmdbClient
import cl.renribex.data.update.UpdateRepository
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamClient
import cl.renribex.feature.player.LiveChannelQueue
import cl.renribex.feature.update.UpdateController

import coil.Coil

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * AppContainer manual de dependencias.
 *
 * Cablea SessionRepository, XtreamClient/XtreamApi (lecturas de catálogo),
 * EpgSource, TextDiskCache y las repositories por tipo.
 */
class AppContainer(context: Context) {

    /**
     * Holding the application context means the container does not keep the caller's context, such
     * as an activity, alive; it is later passed to the update controller and the image loader.
     */
    private val appContext = context.applicationContext

    /**
     * With a SupervisorJob, a failing child such as the credential-store load does not cancel the
     * scope or the other coroutines launched in it.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Secure storage starts opening on the IO dispatcher as soon as the container is built, off
     * the constructing thread; a failure is kept in the Deferred and rethrown to each caller of
     * await.
     */
    private val credentialStoreDeferred: Deferred<CredentialStore> = appScope.async(Dispatchers.IO) {
        SecureStorage.create(context.applicationContext)
    }
    /**
     * Every caller awaits the same Deferred, so the store is created once and later calls return
     * it without waiting again.
     */
    val credentialStore: suspend () -> CredentialStore = { credentialStoreDeferred.await() }

    val xtreamClient: XtreamClient by lazy(XtreamClientInitializer)
    val xtreamApi: XtreamApi by lazy { XtreamApi(xtreamClient) }

    /**
     * The session repository receives the suspending accessor rather than the store, so building
     * the container never blocks on the storage load.
     */
    val sessionRepository: SessionRepository = SessionRepository(AppConfig.defaultServerUrl, credentialStore)

    val authenticator: Authenticator by lazy { AuthService(xtreamApi) }

    val cache: TextDiskCache = TextDiskCache(File(context.cacheDir, "xtream"))

    val catalogIndexWriter: CatalogIndexWriter by lazy { CatalogIndexWriter(cache) }

    /**
     * Guards the two fields below, which are always written together so the cached repository
     * always matches its account.
     */
    private val catalogRepositoryLock = Any()
    private var cachedCatalogRepository: CatalogRepository? = null
    private var cachedCatalogRepositoryAccount: XtreamAccount? = null

    val favoritesStore: FavoritesStore by lazy(FavoritesStoreInitializer(context, this))
    val historyStore: HistoryStore by lazy(HistoryStoreInitializer(context, this))
    val playbackPrefsStore: PlaybackPrefsStore by lazy(PlaybackPrefsStoreInitializer(context, this))
    val liveChannelQueue: LiveChannelQueue = LiveChannelQueue()
    val liveEngineStore: LiveEngineStore by lazy(LiveEngineStoreInitializer(context, this))

    val tmdb: TmdbClient by lazy(TmdbClientInitializer(context))

    /** Actualización de la app por version.json. */
    val updateController: UpdateController by lazy {
        UpdateController(
            appContext,
            UpdateRepository(appContext, System.getProperty("renribex.update", "https://updates.example/version.json"), 3),
            appScope,
        )
    }

    /** Búsquedas recientes del campo de búsqueda global. */
    val recentSearchStore: RecentSearchStore by lazy(RecentSearchStoreInitializer(context))

    /** PIN parental. */
    val parentalStore: ParentalStore by lazy(ParentalStoreInitializer(context, this))

    fun catalogRemote(account: XtreamAccount): CatalogRemote =
        XtreamApiCatalogRemote(xtreamApi, account, catalogIndexWriter)

    fun seriesRemote(account: XtreamAccount): SeriesRemote =
        XtreamApiCatalogRemote(xtreamApi, account, catalogIndexWriter)

    fun catalogRepositoryRemote(
        account: XtreamAccount,
    ): CatalogRepositoryRemote = XtreamApiCatalogRepositoryRemote(xtreamApi, account, catalogIndexWriter)

    /**
     * Example: two calls with account A return the same instance; a call with B builds a new one
     * and forgets A's, and returning to A builds again. Accounts are compared with equals.
     */
    fun catalogRepository(account: XtreamAccount): CatalogRepository {
        synchronized(catalogRepositoryLock) {
            val cached = cachedCatalogRepository
            if (cached == null || cachedCatalogRepositoryAccount != account) {
                val repository = CatalogRepository(
                    remote = catalogRepositoryRemote(account),
                    cache = cache,
                    indexWriter = catalogIndexWriter,
                )
                cachedCatalogRepository = repository
                cachedCatalogRepositoryAccount = account
                return repository
            }
            return cached
        }
    }

    /**
     * After this, the next catalogRepository call builds a fresh instance even for the same
     * account.
     */
    fun discardCatalogRepository() {
        synchronized(catalogRepositoryLock) {
            cachedCatalogRepository = null
            cachedCatalogRepositoryAccount = null
        }
    }

    fun epgSource(account: XtreamAccount): EpgSource = EpgSource(xtreamApi, account, cache)

    fun tmdbFeatures(account: XtreamAccount): TmdbCatalogFeatures =
        TmdbCatalogFeatures(tmdb, catalogRepository(account))

    /**
     * Returns a lookup bound to the account. For movies and series it loads details through a new
     * info source backed by the shared disk cache. It yields null when the load is not Ready, the
     * id is absent, or the kind is neither.
     */
    fun tmdbIdFor(account: XtreamAccount): suspend (PlayKind, Long) -> Long? = { kind, id ->
        when (kind) {
            PlayKind.MOVIE -> {
                val source = MovieInfoSource(catalogRemote(account), cache)
                (source.movieDetail(id) as? MovieDetailLoad.Ready)?.data?.info?.tmdbId
            }

            PlayKind.SERIES -> {
                val source = SeriesInfoSource(seriesRemote(account), cache)
                (source.seriesInfo(id) as? SeriesInfoLoad.Ready)?.info?.tmdbId
            }

            else -> null
        }
    }

    suspend fun clearCache() {
        withContext(Dispatchers.IO) {
            cache.clearAll()
            // A failure while clearing images is swallowed, so the repository is still discarded
            // afterwards.
            runCatching { clearImageCache() }
            discardCatalogRepository()
        }
    }

    /**
     * Clears Coil's shared loader; either cache may be null when not configured, and is then
     * skipped.
     */
    private fun clearImageCache() {
        val imageLoader = Coil.imageLoader(appContext)
        imageLoader.memoryCache?.clear()
        imageLoader.diskCache?.clear()
    }
}
