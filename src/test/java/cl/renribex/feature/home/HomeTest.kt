/*
 * Exercises the home screen end to end and defines two AppRule waits, which the favorites tests
 * also use. The UI tests log in against the stubs and check texts, requests seen by the stub
 * server and the container's stores. Several run with television qualifiers and move focus or send
 * D-pad keys. loadErrorRetryStaleRefreshAndExpiredSession feeds HomeViewModel a scripted
 * ContentSource, assemblerRules checks HomeAssembler.assemble on hand-built data, and
 * routesForSportsAndKids resolves quick-access routes through TopLevelDestination.routeFor.
 */
package cl.renribex.feature.home

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.text.TextLayoutResult
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.data.local.SavedItem
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import cl.renribex.AppRule
import cl.renribex.AppStubsRule
import cl.renribex.container
import cl.renribex.MainActivity
import cl.renribex.core.navigation.TopLevelDestination
import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.ContentSource
import cl.renribex.data.source.HomeAssembler
import cl.renribex.data.source.HomeLoad
import cl.renribex.data.xtream.XtreamError
import kotlinx.coroutines.flow.flowOf
import cl.renribex.data.xtream.CatalogSummary
import cl.renribex.data.xtream.XtCategory
import cl.renribex.data.xtream.XtLive
import cl.renribex.data.xtream.XtSeries
import cl.renribex.data.xtream.XtVod
import cl.renribex.feature.home.components.HomeDestination
import cl.renribex.leavePlayer
import cl.renribex.login
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Waits until [text] is gone from the screen. */
fun AppRule.waitForNoText(text: String) =
    waitUntil(15_000) { onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

/** Waits until the stub server got a request containing [part]. */
fun AppRule.waitForRequest(part: String) =
    waitUntil(15_000) { Stubs.xtream.requests.any { part in it } }

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Order 0 makes the stubs rule wrap the activity rule, so the stubs are up before MainActivity
     * launches.
     */
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @After fun leavePlayer() = rule.leavePlayer()

    private fun home() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
    }

    /** Taps a card; the semantics click reaches cards of rows below the phone's small test screen. */
    private fun click(text: String) = rule.onAllNodesWithText(text).onFirst().performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    /** Movies watched for 20 minutes, the last one newest. */
    private fun watched(vararg movies: Pair<Long, String>) = runBlocking {
        // Saves each movie at 20 minutes (1,200,000 ms) of a 9,960,000 ms runtime, in argument
        // order, so the last pair is the newest entry.
        movies.forEach { (id, title) ->
            rule.container.historyStore.savePosition(PlayTarget(PlayKind.MOVIE, id, "mp4", title), null, null, 20 * 60_000L, 9_960_000L)
        }
    }

    @Test
    fun homeShowsStubContent() {
        home()
        rule.waitForText("Deadpool y Wolverine") // hero: newest Estreno, not CAM
        rule.waitForText("Duna: Parte Dos")
        rule.waitForText("Entretenimiento Uno HD") // popular channels from ENTRETENIMIENTO
        rule.waitForText("TV EN VIVO")
        // No node may contain "Moana 2" anywhere on the home screen.
        rule.onAllNodesWithText("Moana 2", substring = true).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
    }

    @Test
    fun playingAChannelFillsTheQueueAndOpensThePlayer() {
        home()
        click("Comedia TV")
        rule.waitForRequest("/live/demo/demo123/102")
        // Playing channel 102 from home fills the queue with its neighbours 101 and 103, in number
        // order.
        assertEquals(listOf(101L, 102L, 103L), rule.container.liveChannelQueue.channelsAround(102).map { it.id })
    }

    @Test
    fun movieOpensItsPage() {
        home()
        click("Duna: Parte Dos")
        rule.waitForText("Paul Atreides se une a Chani", substring = true)
    }

    @Test
    fun heroSeriesOpensItsPage() {
        home()
        // The longer timeout gives the hero carousel time to reach the series slide.
        rule.waitForText("La Casa de Papel", timeoutMs = 30_000)
        click("La Casa de Papel")
        rule.waitForText("Un misterioso hombre llamado el Profesor", substring = true)
    }

    @Test
    fun heroItemTogglesMiLista() {
        home()
        // The hero's toggle saves movie 1003; pressing the saved label removes it again and the
        // store follows both times.
        click("+ LISTA")
        rule.waitForText("✓ EN MI LISTA")
        assertTrue(rule.container.favoritesStore.contains(PlayKind.MOVIE, 1003))
        click("✓ EN MI LISTA")
        rule.waitForText("+ LISTA")
        assertFalse(rule.container.favoritesStore.contains(PlayKind.MOVIE, 1003))
    }

    @Test
    fun removeFromContinueWatching() {
        watched(1001L to "Duna: Parte Dos")
        home()
        rule.waitForText("CONTINUAR VIENDO")
        // Exactly one "Más opciones" node must exist, the one on the single continue-watching
        // card.
        rule.onNodeWithContentDescription("Más opciones").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Quitar").performClick()
        // Removing the only entry hides the whole row and empties the store's continue-watching
        // list.
        rule.waitForNoText("CONTINUAR VIENDO")
        assertTrue(rule.container.historyStore.continueWatching().isEmpty())
    }

    @Test
    fun viewAllOpensTheCatalogs() {
        home()
        click("VER TODO")
        rule.waitForText("Fútbol Total HD")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        rule.onAllNodesWithText("VER TODO").onLast().performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Venom: El Último Baile") // newest first, CAM included
    }

    @Test
    fun headerOpensSearchAndSettings() {
        home()
        rule.onNodeWithContentDescription("Búsqueda").performClick()
        rule.waitForText("Buscar canales, películas y series")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        rule.onNodeWithContentDescription("Configuración").performClick()
        rule.waitForText("Cerrar sesión", substring = true)
    }

    @Test
    fun tabsNavigate() {
        home()
        rule.onAllNodesWithContentDescription("Series").onFirst().performClick()
        rule.waitForText("Bluey")
        rule.onAllNodesWithContentDescription("Mi Lista").onFirst().performClick()
        rule.waitForText("Mi Lista")
        rule.onAllNodesWithContentDescription("Inicio").onFirst().performClick()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
    }

    @Test
    fun tmdbRows() {
        // Both Moana 2 copies share two actors; Rebecca Ferguson is in Duna and Misión Imposible.
        watched(1102L to "Moana 2 [CAM]", 1203L to "Moana 2", 1302L to "Misión Imposible", 1001L to "Duna: Parte Dos")
        home()
        rule.waitForText("TOP 10 PELÍCULAS DE LA SEMANA", timeoutMs = 30_000)
        rule.waitForText("PORQUE VISTE «", substring = true)
        rule.waitForText("TUS ACTORES FAVORITOS")
        // The actors row is lazy and the order of equally counted actors may vary: scroll to her.
        val actorsRow = SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange) and
            hasScrollToNodeAction() and hasAnyDescendant(hasText("Auli'i Cravalho") or hasText("Rebecca Ferguson"))
        rule.onNode(actorsRow)
            .performScrollToNode(hasText("Rebecca Ferguson"))
        click("Rebecca Ferguson")
        rule.waitForText("TAMBIÉN EN TU CATÁLOGO")
    }

    @Test
    fun refusedSessionGoesToLogin() {
        home()
        // A session restored without account info whose password the server now refuses.
        rule.container.sessionRepository.start(Stubs.USER, "cambiada")
        // The tab switch still works and shows My List's empty state.
        rule.onAllNodesWithContentDescription("Mi Lista").onFirst().performClick()
        rule.waitForText("Aún no tienes", substring = true)
        // Going back home makes a request with the refused password, which ends on the login
        // screen.
        rule.onAllNodesWithContentDescription("Inicio").onFirst().performClick()
        rule.waitForText("INICIAR SESIÓN")
    }

    @Test
    @Config(qualifiers = "television")
    fun tvShowsCountsEpgAndAjustesTab() {
        home()
        rule.waitForText("Canales", substring = true) // quick-access count "… Canales"
        val programs = listOf("Buenos Días a Todos", "Teleserie: Amores de Mercado", "Noticiero Central", "Cine de la Tarde")
        // The check passes once any one of these program titles is on screen.
        rule.waitUntil(15_000) { programs.any { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        rule.onNodeWithText("AJUSTES").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Cerrar sesión", substring = true)
    }

    /** A focused "VER TODO" turns accent-coloured. */
    @Test
    @Config(qualifiers = "television")
    fun tvViewAllLinkShowsFocus() {
        home()
        // Focus is moved to the link first; the colour is then read from the layout of its
        // unmerged text node.
        rule.onAllNodesWithText("VER TODO").onFirst().requestFocus()
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onAllNodesWithText("VER TODO", useUnmergedTree = true).onFirst()
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        assertEquals(MtAccent, layouts.single().layoutInput.style.color)
    }

    /**
     * Holding OK on a "CONTINUAR VIENDO" card opens the remove sheet, whose focused "Cancelar" gets
     * the release; after cancelling, the next OK on the card still plays it.
     */
    @OptIn(ExperimentalTestApi::class)
    @Test
    @Config(qualifiers = "television")
    fun tvLongPressOpensRemoveSheetAndTheNextPressPlays() {
        watched(1001L to "Duna: Parte Dos")
        home()
        // Matches the clickable continue-watching card through its "Quedan" remaining-time text.
        val card = hasClickAction() and hasText("Quedan", substring = true)
        rule.onNode(card).requestFocus()
        // Holds the centre key for 1,200 ms without releasing it, which counts as a long press and
        // opens the sheet.
        rule.onNode(card).performKeyInput { keyDown(Key.DirectionCenter); advanceEventTime(1_200) }
        rule.waitForText("¿Quitar de Continuar viendo?")
        // The release is sent only once "Cancelar" has focus, so the key-up reaches the sheet and
        // not the card.
        rule.waitUntil(5_000) { rule.onAllNodes(isFocused() and hasText("Cancelar")).fetchSemanticsNodes().isNotEmpty() }
        rule.onRoot().performKeyInput { keyUp(Key.DirectionCenter) }
        // If the sheet is still open after the release, it is cancelled by a click; either way the
        // sheet must close.
        if (rule.onAllNodesWithText("Cancelar").fetchSemanticsNodes().isNotEmpty()) {
            rule.onNodeWithText("Cancelar").performSemanticsAction(SemanticsActions.OnClick)
        }
        // Focus has to return to the card before the next press.
        rule.waitUntil(5_000) { rule.onAllNodes(isFocused() and card).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(card).performKeyInput { pressKey(Key.DirectionCenter) }
        // A full press after cancelling plays the movie, shown by the stream request for 1001.
        rule.waitForRequest("/movie/demo/demo123/1001")
    }

    @Test
    fun loadErrorRetryStaleRefreshAndExpiredSession() {
        val content = HomeAssembler.assemble(null, emptyList(), emptyMap(), null, emptyList(), null, emptyMap())
        // Each home call consumes the next scripted load in order: a network failure, stale
        // content, fresh content, then an auth failure. A fifth call would make removeFirst throw.
        val loads = ArrayDeque(listOf(
            HomeLoad.Failed(XtreamError.Network()), HomeLoad.Ready(content, stale = true),
            HomeLoad.Ready(content, stale = false), HomeLoad.Failed(XtreamError.Auth),
        ))
        val forced = mutableListOf<Boolean>()
        var expired = 0
        val source = object : ContentSource {
            // Records the force flag of every call, so the test can tell which loads bypassed the
            // cache.
            override fun home(force: Boolean) = flowOf(loads.removeFirst()).also { forced += force }
        }
        val favorites = rule.container.favoritesStore
        runBlocking { favorites.toggle(SavedItem(PlayKind.MOVIE, 1001, "Duna: Parte Dos", null, "mp4", 1)) }
        // The first load happens on construction: the error message is checked before any call.
        val vm = HomeViewModel(source, favorites, onAuthFailure = { expired++ })
        assertEquals("No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo.", vm.uiState.value.errorMessage)
        vm.retry()
        // The retry shows the stale content and clears the error.
        assertTrue(vm.uiState.value.stale && vm.uiState.value.content == content && vm.uiState.value.errorMessage == null)
        assertEquals(setOf(PlayKind.MOVIE to 1001L), vm.uiState.value.favoriteIds) // kept by the retry
        vm.refresh() // pull-to-refresh forces the network and keeps the content
        assertFalse(vm.uiState.value.stale || vm.uiState.value.isRefreshing)
        // The initial load and the retry do not force; only refresh does.
        assertEquals(listOf(false, false, true), forced)
        vm.retry()
        // An auth failure marks the session expired and calls onAuthFailure exactly once.
        assertTrue(vm.uiState.value.sessionExpired)
        assertEquals(1, expired)
    }

    @Test
    fun assemblerRules() {
        val cats = mapOf("10" to XtCategory("10", "Estrenos"), "11" to XtCategory("11", "Cine CAM"), "19" to XtCategory("19", "XXX ADULTOS"))
        // Items 3 (CAM category), 4 (adult category) and 5 (isAdult) stay out of the results. The
        // rest are ordered by added, so Nueva (300) comes before Vieja (100), and the titles drop
        // the year.
        val vods = listOf(
            XtVod(1, "Vieja (2020)", null, 7.0, added = 100, isAdult = false, categoryId = "10"),
            XtVod(2, "Nueva (2024)", null, 7.0, added = 300, isAdult = false, categoryId = "10"),
            XtVod(3, "Cam (2024) [CAM]", null, 7.0, added = 400, isAdult = false, categoryId = "11"),
            XtVod(4, "Adulta (2024)", null, 7.0, added = 500, isAdult = false, categoryId = "19"),
            XtVod(5, "Marcada (2024)", null, 7.0, added = 600, isAdult = true, categoryId = "10"),
        )
        // Only the series with a backdrop reaches the hero, placed between the two movies.
        val series = listOf(
            XtSeries(7, "Sin fondo", null, null, null, null, null, null, 0, null),
            XtSeries(8, "Con fondo (2019)", null, "b.png", null, null, null, null, 0, null),
        )
        // Ids 101 to 112 get numbers 12 down to 1, so id 112 has number 1 and id 111 number 2.
        val channels = (1..12).map { XtLive(100L + it, num = 13 - it, name = "Canal $it", icon = null, categoryId = "1") }
        val history = listOf(HistoryEntry(PlayKind.LIVE, 105, "Canal 5", null, playCount = 3))
        val content = HomeAssembler.assemble(
            XtCategory("10", "Estrenos"), vods, emptyMap(), XtCategory("1", "CL | ENTRETENIMIENTO"), channels,
            CatalogSummary(1234, 56, 7, series), cats, topChannelEntries = history,
        )
        assertEquals(listOf("Nueva", "Con fondo", "Vieja"), content.heroSlides.map { it.title })
        assertEquals(listOf(2L, 1L), content.latestMovies.map { it.target?.id })
        val channelIds = content.popularChannels.map { it.target!!.id }
        assertEquals(10, channelIds.size)
        // History comes first (105), then the rest in number order (112, 111). The list stops at
        // 10, and 105 does not appear a second time.
        assertEquals(listOf(105L, 112L, 111L), channelIds.take(3)) // history, then by number
        assertEquals(1, channelIds.count { it == 105L })
        assertTrue(content.channelsFromHistory)
        // 1234 channels show as "+1.200 Canales"; the movie and series counts show as they are.
        assertEquals(listOf("+1.200 Canales", "56 Películas", "7 Series"), content.quickAccess.take(3).map { it.metricLabel })
    }

    @Test
    fun routesForSportsAndKids() {
        home()
        rule.waitForText("TOP 10 PELÍCULAS DE LA SEMANA", timeoutMs = 30_000) // the catalogue index is built
        val repo = rule.container.catalogRepository(rule.container.sessionRepository.account.value!!)
        val routes = listOf(HomeDestination.DEPORTES, HomeDestination.INFANTIL)
            .map { CoroutineScope(Dispatchers.IO).async { TopLevelDestination.routeFor(it, repo) } }
        rule.waitUntil(30_000) { routes.all { it.isCompleted } }
        // Sports maps to live category 2 and kids to movie category 12, both with an empty
        // section.
        assertEquals(
            listOf("catalog/LIVE?category=2&section=", "catalog/MOVIE?category=12&section="),
            runBlocking { routes.map { it.await() } },
        )
    }
}
