/*
 * Opens movie and series detail pages from MainActivity after a stub login, and checks what they
 * show, favourites, TMDB extras, resume labels, errors and the player route they navigate to. The
 * NavHostController is not exposed, so nav() digs it out of the Compose slot table by reflection.
 * playerRoute() reads the route arguments and pops back, so one test can start playback several
 * times. Clicks go through the OnClick semantics action on the first matching node, which does not
 * need the node to be on screen. The last test checks SeriesResume, EpisodeWatch, nextEpisodeAfter
 * and MovieUiState.playLabel without any UI, using hand-built episodes and history entries.
 */
package cl.renribex.feature.movie

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.navigation.NavHostController
import cl.renribex.AppStubsRule
import cl.renribex.container
import cl.renribex.MainActivity
import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.XtEpisode
import cl.renribex.feature.series.EpisodeWatch
import cl.renribex.feature.series.ResumePick
import cl.renribex.feature.series.SeriesResume
import cl.renribex.feature.series.nextEpisodeAfter
import cl.renribex.login
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Movie and series pages (issue 8): one test per job from MainActivity after login, then the rules. */
@RunWith(RobolectricTestRunner::class)
class DetailPagesTest {
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field with that name, forcing access; it throws when no class in the chain declares it.
     */
    private fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        error("no field $name in ${o.javaClass}")
    }

    /** The app's NavHostController, read from the composition's slots (the test has no other handle on it). */
    private fun nav(): NavHostController {
        // The first child of the content view is the view hosting the app's composition.
        val view = rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val composition = field(field(view, "composition")!!, "original")!!
        // The composition's slot table keeps its remembered values in a flat array.
        val slots = field(field(composition, "slotTable")!!, "slots") as Array<*>
        // Takes the first slot that is a NavHostController or holds one in a declared field;
        // fields that cannot be opened are skipped through runCatching, and firstNotNullOf throws
        // if nothing matches.
        return slots.firstNotNullOf { s ->
            s as? NavHostController ?: s?.javaClass?.declaredFields?.firstNotNullOfOrNull { f ->
                runCatching { f.isAccessible = true; f.get(s) as? NavHostController }.getOrNull()
            }
        }
    }

    /** Waits for the player route and returns its kind, id, seriesId and startAt; then goes back. */
    private fun playerRoute(): List<Any?> {
        until { nav().currentBackStackEntry?.destination?.route?.startsWith("player") == true }
        val args = nav().currentBackStackEntry!!.arguments!!
        // The tests expect -1 for seriesId on movies and for startAt when playing from the start,
        // e.g. ["MOVIE", 1001, -1, -1].
        val route = listOf(args.getString("kind"), args.getLong("id"), args.getLong("seriesId"), args.getLong("startAt"))
        // Popping on the UI thread returns to the detail page, so the next click in the same test
        // works there.
        rule.runOnUiThread { nav().popBackStack() }
        return route
    }

    /** Waits for a condition outside the UI, letting the main thread run meanwhile. */
    private fun until(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    /**
     * Invokes the click action directly on the first match, so the node need not be visible or
     * hit-testable.
     */
    private fun click(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring = substring).onFirst().performSemanticsAction(SemanticsActions.OnClick)

    /** Scrolls the page until a node with [text] is composed (waiting for it to come). */
    private fun scrollTo(text: String) = rule.waitUntil(10_000) {
        // Scrolls the first scrollable node; a failure becomes false through runCatching, so the
        // wait retries until the target has loaded.
        runCatching { rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    private fun clickIcon(description: String) =
        rule.onAllNodesWithContentDescription(description).onFirst().performSemanticsAction(SemanticsActions.OnClick)

    private fun openFromHome(title: String) {
        rule.login()
        rule.waitForText(title)
        click(title)
    }

    @Test
    fun moviePageShowsVodInfoSimilarAndInfoSheetAndPlays() {
        openFromHome("Duna: Parte Dos")
        rule.waitForText("PELÍCULAS SIMILARES")
        listOf(
            "Duna: Parte Dos", "Paul Atreides se une a Chani", "2024", "Ciencia ficción", "8.2/10",
            "5 de marzo de 2024", "2h 46min", "HD", "Español Latino", "Español", "Intensa-Mente 2", "Gladiador II",
        ).forEach { rule.waitForText(it, substring = true) }
        clickIcon("Información")
        rule.waitForText("Denis Villeneuve")
        rule.waitForText("Timothée Chalamet, Zendaya", substring = true)
        clickIcon("Cerrar")
        click("REPRODUCIR")
        assertEquals(listOf("MOVIE", 1001L, -1L, -1L), playerRoute())
    }

    @Test
    fun moviePageResumesFromHistoryOrFromStart() {
        rule.login()
        rule.waitForText("Duna: Parte Dos")
        runBlocking {
            // 754_000 ms is 12 min 34 s, which becomes the label "CONTINUAR (12:34)" and startAt
            // 754_000.
            rule.container.historyStore.savePosition(
                PlayTarget(PlayKind.MOVIE, 1001, "mp4", "Duna: Parte Dos"), null, null, 754_000, 9_960_000,
            )
        }
        click("Duna: Parte Dos")
        rule.waitForText("CONTINUAR (12:34)")
        click("CONTINUAR (12:34)")
        assertEquals(listOf("MOVIE", 1001L, -1L, 754_000L), playerRoute())
        rule.waitForText("DESDE EL INICIO")
        // The restart control is found by its content description, and restarting gives startAt
        // -1.
        clickIcon("DESDE EL INICIO")
        assertEquals(listOf("MOVIE", 1001L, -1L, -1L), playerRoute())
    }

    @Test
    fun movieFavouriteToggles() {
        openFromHome("Duna: Parte Dos")
        rule.waitForText("PELÍCULAS SIMILARES")
        val favorites = rule.container.favoritesStore
        clickIcon("Mi Lista")
        // The store is polled because the toggle is written asynchronously.
        until { favorites.contains(PlayKind.MOVIE, 1001) }
        clickIcon("Mi Lista")
        until { !favorites.contains(PlayKind.MOVIE, 1001) }
    }

    @Test
    fun movieErrorRetriesAndAuthRefusalGoesToLogin() {
        rule.login()
        rule.waitForText("Duna: Parte Dos")
        // A cached non-JSON answer makes the page fail with the server error; clearing the cache
        // lets the retry fetch from the stub.
        rule.container.cache.write("vod_info_1001", "no es json") // the server answered nonsense once
        click("Duna: Parte Dos")
        rule.waitForText("El servidor no responde. Inténtalo en unos minutos.")
        rule.container.cache.clearAll()
        click("REINTENTAR")
        rule.waitForText("PELÍCULAS SIMILARES")

        // Switching the live session to the expired user makes the next page load be refused and
        // send the app back to login.
        rule.container.sessionRepository.start(Stubs.EXPIRED_USER, Stubs.EXPIRED_PASSWORD)
        click("Gladiador II")
        rule.waitForText("INICIAR SESIÓN")
        rule.waitForText("Tu sesión expiró", substring = true)
    }

    @Test
    fun tmdbExtrasCastTrailerActorPanelAndRecommendations() {
        openFromHome("Duna: Parte Dos")
        rule.waitForText("Paul Atreides")
        // Waits until the stub TMDB server has received the request for that image path.
        until { Stubs.tmdb.requests.any { it.endsWith("/1190668.jpg") } }
        rule.waitForText("SI TE GUSTÓ ESTA, TE RECOMENDAMOS")
        rule.waitForText("John Wick 4")
        clickIcon("Tráiler")
        // The trailer opens an ACTION_VIEW intent that Robolectric records instead of starting.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("v=StubDuna2Es"))

        // Scrolls the last scrollable that contains the cast entry to index 2, so the "Dama
        // Jessica" card is composed and can be clicked.
        rule.onAllNodes(hasScrollAction() and hasAnyDescendant(hasText("Paul Atreides"))).onLast().performScrollToIndex(2)
        click("Dama Jessica")
        rule.waitForText("TAMBIÉN EN TU CATÁLOGO")
        rule.waitForText("Misión Imposible: Sentencia Mortal")
        clickIcon("Misión Imposible: Sentencia Mortal")
        rule.waitForText("Ethan Hunt y su equipo", substring = true)
    }

    /**
     * The tab is labelled "Series" on phones and "SERIES" on TV.
     */
    private fun openSeries(tab: String = "Series") {
        click(tab)
        rule.waitForText("La Casa de Papel", substring = true)
        click("La Casa de Papel")
        rule.waitForText("2 temporadas", substring = true)
    }

    @Test
    fun seriesPageSeasonsEpisodesAndProgress() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        runBlocking {
            val history = rule.container.historyStore
            // E1 at 2_800_000 of 2_820_000 is past 95 %, so it shows as watched.
            history.savePosition(PlayTarget(PlayKind.EPISODE, 50101, "mp4", "E1", 501), null, 501, 2_800_000, 2_820_000)
            // The pause gives E2 a later save time, so E2 counts as the last episode touched.
            Thread.sleep(5)
            // E2 has 1_580_000 ms left, which is 26.3 min and is shown as "Quedan 26 min";
            // CONTINUAR plays it from 1_000_000.
            history.savePosition(PlayTarget(PlayKind.EPISODE, 50102, "mp4", "E2", 501), null, 501, 1_000_000, 2_580_000)
        }
        openSeries()
        scrollTo("Temporada 2")
        rule.waitForText("Efectuar lo acordado", substring = true)
        rule.waitForText("✓ Visto", substring = true)
        rule.waitForText("Seguir viendo T1:E2 · Quedan 26 min")
        click("CONTINUAR T1:E2")
        assertEquals(listOf("EPISODE", 50102L, 501L, 1_000_000L), playerRoute())

        playFirstEpisodeOfSeasonTwo()
    }

    /** Picks "Temporada 2" and plays its first episode from the start. */
    private fun playFirstEpisodeOfSeasonTwo() {
        click("Temporada 2")
        scrollTo("Se acabaron las máscaras")
        click("Se acabaron las máscaras", substring = true)
        // Episode 50201 of series 501 plays from the start, so startAt is -1.
        assertEquals(listOf("EPISODE", 50201L, 501L, -1L), playerRoute())
    }

    @Test
    fun seriesFavouriteAndTmdbExtras() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        openSeries()
        clickIcon("Mi Lista")
        until { rule.container.favoritesStore.contains(PlayKind.SERIES, 501) }
        scrollTo("MÁS")
        click("MÁS")
        scrollTo("SI TE GUSTÓ ESTA, TE RECOMENDAMOS")
        rule.waitForText("Tokio")
        rule.waitForText("The Last of Us")
    }

    /** TV: no tabs, the episodes sit under the seasons, and "Mi Lista" reads its state. */
    @Test
    @Config(qualifiers = "television")
    fun tvSeriesPageFavouriteSeasonAndEpisode() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        openSeries("SERIES")
        click("+ MI LISTA")
        rule.waitForText("✓ EN MI LISTA")
        playFirstEpisodeOfSeasonTwo()
    }

    @Test
    fun resumePickEpisodeProgressAndNextEpisode() {
        fun ep(id: Long, season: Int, n: Int) = XtEpisode(id, season, n, "E$n", "mp4", null, null, null)
        // Season 2 is listed before season 1, so the expected next-episode results below depend on
        // season number rather than map order.
        val seasons = mapOf(2 to listOf(ep(21, 2, 1)), 1 to listOf(ep(11, 1, 1), ep(12, 1, 2)))
        fun entry(id: Long, pos: Long, at: Long, dur: Long = 100_000) =
            HistoryEntry(PlayKind.EPISODE, id, "", null, positionMs = pos, durationMs = dur, updatedAt = at)

        assertNull(SeriesResume.pick(emptyList(), seasons))
        // Last touched, half seen: same episode from its position.
        assertEquals(ResumePick(ep(11, 1, 1), 70_000), SeriesResume.pick(listOf(entry(11, 70_000, 2), entry(12, 10_000, 1)), seasons))
        // Finished (≥95 %): the next one, across seasons, from the start; after the last one, nothing.
        assertEquals(ResumePick(ep(21, 2, 1), null), SeriesResume.pick(listOf(entry(12, 95_000, 1)), seasons))
        // Episode 21 is the last one, so a finished 21 leaves nothing to resume.
        assertNull(SeriesResume.pick(listOf(entry(21, 99_000, 1)), seasons))
        // Under a minute: same episode from the start.
        assertEquals(ResumePick(ep(12, 1, 2), null), SeriesResume.pick(listOf(entry(12, 30_000, 1)), seasons))

        val watch = EpisodeWatch(1_000_000, 2_580_000)
        // 2_580_000 − 1_000_000 = 1_580_000 ms, which is 26.3 min, reported as 26.
        assertEquals(26, watch.remainingMinutes)
        assertFalse(watch.isWatched)
        assertTrue(EpisodeWatch(95_000, 100_000).isWatched)
        assertEquals(mapOf(12L to EpisodeWatch(30_000, 100_000)),
            SeriesResume.watches(listOf(entry(12, 30_000, 1), entry(99, 1, 1), entry(11, 5, 1, dur = 0)), seasons))

        assertEquals(ep(12, 1, 2), nextEpisodeAfter(seasons, 11))
        assertEquals(ep(21, 2, 1), nextEpisodeAfter(seasons, 12))
        assertNull(nextEpisodeAfter(seasons, 21))
        // An id not found in any season gives null, the same as the last episode.
        assertNull(nextEpisodeAfter(seasons, 77))

        assertEquals("REPRODUCIR", MovieUiState().playLabel)
        // 3_725_000 ms is 62 min 5 s; minutes are not carried into hours.
        assertEquals("CONTINUAR (62:05)", MovieUiState(resumePositionMs = 3_725_000).playLabel)
    }
}
