package cl.renribex.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.CategoryEntry
import cl.renribex.data.epg.EpgParser
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.XtreamApiCatalogRepositoryRemote
import cl.renribex.data.update.UpdateParser
import cl.renribex.data.update.UpdateRepository
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtCategory
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamClient
import cl.renribex.data.xtream.XtreamError
import cl.renribex.data.xtream.XtreamParser
import cl.renribex.stubs.Stubs
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private lateinit var api: XtreamApi
    private lateinit var demo: XtreamAccount
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val dir: File get() = context.cacheDir

    @Before
    fun setUp() {
        Stubs.startAll()
        api = XtreamApi(XtreamClient())
        demo = XtreamAccount(Stubs.xtream.baseUrl, Stubs.USER, Stubs.PASSWORD)
    }

    private fun account(user: String, password: String) = XtreamAccount(Stubs.xtream.baseUrl, user, password)

    @Test
    fun xtreamParsingOfEachAction() = runBlocking {
        val user = api.authenticate(demo)
        assertEquals(1 to "Active", user.auth to user.status)
        assertEquals(listOf("2", "0", "false"), listOf(user.maxConnections, user.activeConnections, user.isTrial.toString()))
        assertNotNull(user.expDate)
        assertTrue(api.authenticate(account(Stubs.TRIAL_USER, Stubs.TRIAL_PASSWORD)).isTrial) // "1" as text
        assertEquals("Banned", api.authenticate(account(Stubs.BANNED_USER, Stubs.BANNED_PASSWORD)).status)
        assertEquals("Active", api.authenticate(account(Stubs.ODD_USER, Stubs.ODD_PASSWORD)).status)
        try { api.authenticate(account(Stubs.USER, "mala")); fail() } catch (e: XtreamError.Auth) {}
        try { api.vodCategoriesText(account(Stubs.EXPIRED_USER, Stubs.EXPIRED_PASSWORD)); fail() } catch (e: XtreamError.Auth) {} // 401

        assertEquals(XtCategory("10", "Estrenos 2026"), XtreamParser.categories(api.vodCategoriesText(demo)).first())
        assertEquals(4, XtreamParser.categories(api.liveCategoriesText(demo)).size)
        assertEquals(3, XtreamParser.categories(api.seriesCategoriesText(demo)).size)

        val live = XtreamParser.liveStreams(api.liveStreamsText(demo, "9"))
        assertEquals(listOf(901L, 902L, 903L), live.map { it.streamId })
        assertEquals(listOf(8, 9, 10), live.map { it.num })
        assertNull(live.last().icon) // "" → null

        val vod = XtreamParser.vodStreams(api.vodStreamsText(demo, ""))
        val dune = vod.first { it.streamId == 1001L }
        assertEquals(8.2, dune.rating!!, 0.0) // rating sent as text
        assertTrue(dune.added > 0 && !dune.isAdult && dune.extension == "mp4" && dune.categoryId == "10")
        assertEquals("mkv", vod.first { it.streamId == 1004L }.extension)
        assertTrue(vod.first { it.streamId == 1901L }.isAdult) // is_adult 1
        vod.first { it.streamId == 1303L }.let { assertNull(it.rating); assertNull(it.icon) } // "" → null

        val series = XtreamParser.series(api.seriesStreamsText(demo, ""))
        assertEquals(listOf(501L, 502L, 503L), series.map { it.seriesId })
        assertTrue(series[0].backdrop!!.endsWith("/img/backdrop/series/501.png"))
        assertNull(series[2].backdrop) // empty backdrop_path array
        assertEquals(8.3, series[0].rating!!, 0.0)

        val info = XtreamParser.vodInfo(api.vodInfoText(demo, 1001))
        assertEquals(693134L, info.tmdbId)
        assertEquals(listOf("2024-03-05", "02:46:00", "mp4", "10"), listOf(info.releaseDate, info.duration, info.extension, info.categoryId))
        assertEquals(9960L, info.durationSecs)
        assertEquals("Español Latino, English 5.1" to "Español, eng", info.audio to info.subtitles) // track arrays
        XtreamParser.vodInfo(api.vodInfoText(demo, 1002)).let { assertEquals("Español Latino" to null, it.audio to it.subtitles) }
        XtreamParser.vodInfo(api.vodInfoText(demo, 1003)).let { assertEquals("Español Latino, English" to "Español", it.audio to it.subtitles) }

        val casa = XtreamParser.seriesInfo(api.seriesInfoText(demo, 501))
        assertEquals("La Casa de Papel (2017)", casa.name)
        assertEquals(listOf(1, 2), casa.episodesBySeason.keys.toList())
        val first = casa.episodesBySeason.getValue(1).first()
        assertEquals(listOf(50101L, 1L, 1L), listOf(first.id, first.season.toLong(), first.number.toLong())) // id sent as text
        assertEquals(82728L, XtreamParser.seriesInfo(api.seriesInfoText(demo, 502)).tmdbId) // key "tmdb"
        assertEquals("7m", XtreamParser.seriesInfo(api.seriesInfoText(demo, 502)).episodesBySeason.getValue(1)[0].durationLabel)

        val epg = EpgParser.parse(api.shortEpgText(demo, 201, 2))
        assertEquals(2, epg.size)
        assertTrue(epg[0].title in setOf("Fútbol: Colo-Colo vs. U. de Chile", "Resumen Deportivo")) // base64
        assertEquals(120 * 60_000L, epg[0].endMs - epg[0].startMs)

        val summary = api.summary(demo)
        assertEquals(listOf(7, 14, 3), listOf(summary.liveCount, summary.vodCount, summary.seriesCount))
        assertEquals(listOf(501L, 502L), summary.topSeries.map { it.seriesId })
    }

    @Test
    fun catalogRules() {
        assertTrue(CatalogRules.isAdultCategory("XXX ADULTOS +18"))
        assertTrue(CatalogRules.isAdultCategory("Solo +18"))
        assertFalse(CatalogRules.isAdultCategory("CL | ENTRETENIMIENTO"))
        assertFalse(CatalogRules.isAdultCategory("Estrenos 2026"))

        assertTrue(CatalogRules.isCam("Moana 2 (2024) [CAM]", null))
        assertTrue(CatalogRules.isCam("Venom: El Último Baile (2024) HD-CAM", null))
        assertTrue(CatalogRules.isCam("Sonic 3: La Película (2024)", "Baja Calidad"))
        assertFalse(CatalogRules.isCam("Duna: Parte Dos (2024)", "Estrenos 2026"))
        assertFalse(CatalogRules.isCam("Cats (2019)", null))
        assertEquals("Moana 2 (2024)", CatalogRules.cleanCamTitle("Moana 2 (2024) [CAM]"))
        assertEquals("Venom: El Último Baile (2024)", CatalogRules.cleanCamTitle("Venom: El Último Baile (2024) HD-CAM"))

        assertEquals("2024", CatalogRules.yearFromName("Duna: Parte Dos (2024)"))
        assertEquals("2017", CatalogRules.yearFromName("Blade Runner 2049 (2017)"))
        assertNull(CatalogRules.yearFromName("Noticias 24 Horas"))
        assertEquals("Duna: Parte Dos", CatalogRules.titleWithoutYear("Duna: Parte Dos (2024)"))

        assertEquals("5 de marzo de 2024", CatalogRules.spanishDate("2024-03-05"))
        assertEquals("24 de diciembre de 2023", CatalogRules.spanishDate("2023-12-24 00:00:00"))
        assertNull(CatalogRules.spanishDate("2024-13-05"))
        assertNull(CatalogRules.spanishDate("pronto"))

        assertEquals("2h 46min", CatalogRules.movieDurationLabel(null, 9960))
        assertEquals("47 min", CatalogRules.movieDurationLabel("00:47:10", 9960))
        assertNull(CatalogRules.movieDurationLabel("", 0))

        assertEquals("★ 8.2", CatalogRules.ratingLabel(8.2))
        assertNull(CatalogRules.ratingLabel(0.0))
        assertEquals(listOf("4K", "HD", "HD"), listOf("Películas 4K UHD", "Estrenos 2026", null).map(CatalogRules::qualityLabel))

        val casa = "La Casa de Papel (2017)"
        assertEquals("Episodio 1: Efectuar lo acordado", CatalogRules.episodeDisplayTitle(casa, "$casa - S01E01 - Efectuar lo acordado", 1))
        assertEquals("Episodio 2: Imprudencias letales", CatalogRules.episodeDisplayTitle("", "$casa - S01E02 - Imprudencias letales", 2))
        assertEquals("1. Magic Xylophone", CatalogRules.episodeMobileDisplayTitle("Bluey (2018)", "Bluey - 1x01 - Magic Xylophone", 1))
        assertEquals("Episodio 2", CatalogRules.episodeDisplayTitle(casa, "Episodio 2", 2))
        assertEquals("Episodio 2: Infectados", CatalogRules.episodeDisplayTitle("The Last of Us (2023)", "Infectados", 2))
    }

    @Test
    fun indexBuildAndSearchRanking() = runBlocking {
        val cache = TextDiskCache(File(dir, "index"))
        val writer = CatalogIndexWriter(cache)
        val repo = CatalogRepository(XtreamApiCatalogRepositoryRemote(api, demo, writer), cache, writer)
        assertTrue(repo.ensureIndexReady())
        assertNotNull(writer.readFresh()) // persisted

        val movies = repo.categories(PlayKind.MOVIE)
        assertEquals(CategoryEntry("10", "Estrenos 2026", 4), movies.first())
        assertEquals(CategoryEntry("19", "XXX ADULTOS +18", null, true), movies.last())
        assertEquals(emptyList<Any>(), repo.items(PlayKind.LIVE, "9"))
        assertEquals(listOf(901L, 902L, 903L), repo.lockedItems(PlayKind.LIVE, "9").map { it.id })
        assertEquals(listOf(1003L, 1001L, 1101L), repo.recent(PlayKind.MOVIE, 3).map { it.id })

        val found = repo.search("Mó")
        // title prefix, then word prefix ("Mortal"), then inside a word ("Último")
        assertEquals(listOf(1102L, 1203L, 1302L, 1103L), found.movies.map { it.id })
        assertEquals(listOf(502L), repo.search("blu").series.map { it.id })
        assertEquals(emptyList<Any>(), repo.search("adultos").live + repo.search("adultos").movies)
    }

    @Test
    fun continueWatchingOrderAndDismiss() = runBlocking {
        var now = 1_000L
        val file = File(dir, "history.json")
        val history = HistoryStore(file) { now }
        suspend fun play(kind: PlayKind, id: Long, positionMs: Long, durationMs: Long = 3_600_000) {
            now += 1_000
            history.savePosition(PlayTarget(kind, id, "mp4", "t$id"), null, null, positionMs, durationMs)
        }
        play(PlayKind.MOVIE, 1, 120_000)
        play(PlayKind.EPISODE, 2, 90_000)
        play(PlayKind.MOVIE, 3, 30_000) // under a minute
        play(PlayKind.MOVIE, 4, 3_500_000) // finished
        play(PlayKind.LIVE, 5, 600_000) // live never resumes
        history.recordChannelPlay(6, "Canal", null)
        assertEquals(listOf(2L, 1L), history.continueWatching().map { it.id })

        now += 1_000
        history.dismissFromContinueWatching(PlayKind.EPISODE, 2)
        play(PlayKind.MOVIE, 1, 150_000)
        assertEquals(listOf(1L), HistoryStore(file) { now }.also { it.load() }.continueWatching().map { it.id })
        play(PlayKind.EPISODE, 2, 100_000) // played again
        assertEquals(listOf(2L, 1L), history.continueWatching().map { it.id })
        assertEquals(100_000L, history.resumeEntry(PlayKind.EPISODE, 2)?.positionMs)
        assertEquals(listOf(6L), history.topChannels(10).map { it.id })
    }

    @Test
    fun favouritesToggle() = runBlocking {
        val file = File(dir, "favorites.json")
        val favorites = FavoritesStore(file)
        val dune = SavedItem(PlayKind.MOVIE, 1001, "Duna", null, "mp4", 1)
        favorites.toggle(dune)
        favorites.toggle(SavedItem(PlayKind.SERIES, 1001, "Otra", null, null, 2))
        assertEquals(setOf(PlayKind.MOVIE to 1001L, PlayKind.SERIES to 1001L), favorites.ids.value)
        favorites.toggle(dune.copy(title = "otra vez"))
        assertFalse(favorites.contains(PlayKind.MOVIE, 1001))
        val reread = FavoritesStore(file).also { it.load() }
        assertEquals(setOf(PlayKind.SERIES to 1001L), reread.ids.value)
    }

    @Test
    fun parentalPinSetAndVerify() = runBlocking {
        val file = File(dir, "parental.json")
        val parental = ParentalStore(file)
        assertFalse(parental.verify("0000")) // no PIN yet
        try { parental.setPin("12a4"); fail() } catch (e: IllegalArgumentException) {}
        parental.setPin("0123")
        assertTrue(parental.verify("0123"))
        assertFalse(parental.verify("0124"))
        assertFalse(file.readText().contains("0123")) // only the salted hash is stored
        val reread = ParentalStore(file)
        assertTrue(reread.verify("0123"))
        assertTrue(reread.current().hasPin)
    }

    @Test
    fun textDiskCacheFreshness() {
        var now = 10_000L
        val cache = TextDiskCache(File(dir, "text")) { now }
        assertNull(cache.read("catalog_items_MOVIE_10"))
        cache.write("catalog_items_MOVIE_10", "[1,\n2]")
        val entry = cache.read("catalog_items_MOVIE_10")!!
        assertEquals("[1,\n2]" to 10_000L, entry.text to entry.savedAtMs)
        now += 1_799_999
        assertTrue(cache.isFresh(entry, 1_800_000))
        now += 1
        assertFalse(cache.isFresh(entry, 1_800_000)) // stale, but still readable
        assertNotNull(cache.read("catalog_items_MOVIE_10"))
        File(dir, "text/broken").writeText("sin marca de tiempo")
        assertNull(cache.read("broken"))
        cache.clearAll()
        assertNull(cache.read("catalog_items_MOVIE_10"))
    }

    @Test
    fun updateManifestAndCleanupKeepsPendingApk() = runBlocking {
        val repo = UpdateRepository(context, Stubs.update.manifestUrl, 3)
        val offer = (repo.checkNow() as UpdateRepository.CheckResult.Available).offer
        assertEquals(4 to "1.4", offer.update.versionCode to offer.update.versionName)
        assertEquals(3, offer.update.notes.size)
        assertFalse(offer.mandatory)
        assertEquals(UpdateRepository.CheckResult.UpToDate, UpdateRepository(context, Stubs.update.manifestUrl, 4).checkNow())
        assertNull(UpdateParser.parse("""{"versionCode":5,"apkUrl":"x","sha256":"abc"}"""))
        assertTrue(UpdateParser.decide(UpdateParser.parse("""{"versionCode":5,"apkUrl":"x","sha256":"${"A".repeat(64)}","minVersionCode":4}"""), 3, true)!!.mandatory)

        val apk = repo.download(offer.update) {}
        assertEquals("renribex-4.apk", apk.name)
        val updates = apk.parentFile!!
        listOf("renribex-3.apk", "renribex-5.apk.part", "otra.apk").forEach { File(updates, it).writeText("x") }
        repo.cleanup()
        assertEquals(listOf("renribex-4.apk"), updates.list()!!.toList())
    }
}
