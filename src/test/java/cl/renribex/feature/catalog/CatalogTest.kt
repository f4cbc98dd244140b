/*
 * Drives MainActivity's catalog screen under Robolectric against stubbed servers. It covers
 * sections, categories, the text filter, live-channel queueing, My List marks, the adult PIN flow
 * and pull-to-refresh, and it checks CatalogViewModel's section rules directly. Each UI test logs
 * in first and then moves by visible text through the private helpers, which wait for a node,
 * scroll it into reach and click it. Every wait polls for up to 15 seconds and throws on timeout.
 * sectionRules seeds history and favorites through the container's stores, builds view models
 * itself and compares the item ids of their uiState.
 */
package cl.renribex.feature.catalog

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import cl.renribex.AppStubsRule
import cl.renribex.container
import cl.renribex.MainActivity
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.leavePlayer
import cl.renribex.login
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CatalogTest {
    /**
     * Order 0 makes the stubs rule wrap the compose rule, so the stubs are up before the activity
     * launches and stay up until it is torn down.
     */
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @After fun leavePlayer() = rule.leavePlayer()

    /**
     * Takes the first node with exactly this text. runCatching lets the click go ahead when the
     * node cannot be scrolled to, for example when it sits outside any scrollable container.
     */
    private fun click(text: String) {
        rule.waitForText(text)
        rule.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }

    /**
     * Checks once without waiting; the callers wrap it in waitUntil or use it for an immediate
     * absence check.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitGone(text: String) = rule.waitUntil(15_000) { !shows(text) }

    /**
     * Each poll idles the main looper so a posted toast is actually shown before ShadowToast is
     * asked whether a toast with this text appeared.
     */
    private fun waitToast(text: String) = rule.waitUntil(15_000) { ShadowLooper.idleMainLooper(); ShadowToast.showedToast(text) }

    /**
     * Waits for the filter field's hint and a known first item, so the tab's list has loaded
     * before the test acts on it.
     */
    private fun openTab(tab: String, firstItem: String) {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        click(tab)
        rule.waitForText("Filtrar por nombre")
        rule.waitForText(firstItem)
    }

    /**
     * Opens the category dropdown through the first node whose text contains the arrow, then picks
     * the entry by name.
     */
    private fun pickCategory(name: String) {
        rule.onAllNodesWithText("▾", substring = true).onFirst().performClick()
        click(name)
    }

    /**
     * Taps one keypad key per character, so "1234" taps 1, 2, 3 and 4. onNodeWithText fails unless
     * exactly one node shows that digit.
     */
    private fun enterPin(pin: String) = pin.forEach { rule.onNodeWithText(it.toString()).performClick() }

    @Test
    fun browsesKindBySectionCategoryAndPresets() {
        openTab("Películas", "Duna: Parte Dos")
        assertTrue(!shows("Venom: El Último Baile")) // Destacados leaves CAM out
        // The "recent" section includes the CAM title that the default section left out.
        click("Últimos agregados")
        rule.waitForText("Venom: El Último Baile")
        // Choosing Infantil narrows the list: a kids' title appears and Duna, from outside that
        // category, must disappear.
        pickCategory("Infantil")
        rule.waitForText("Kung Fu Panda 4")
        waitGone("Duna: Parte Dos")
        // Home's quick access "DEPORTES" opens live TV with the sports category chosen.
        click("Inicio")
        click("DEPORTES")
        rule.waitForText("Fútbol Total HD")
        assertTrue(!shows("Comedia TV"))
        // "VER TODO" of the latest movies opens the movies with section=recent.
        click("Inicio")
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        // A click action, not a touch: rows that arrive later (TMDB's top 10) move it after the scroll.
        rule.onAllNodesWithText("VER TODO")[1].performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Venom: El Último Baile")
    }

    @Test
    fun filtersTheWholeKindByText() {
        openTab("Películas", "Duna: Parte Dos")
        // onNode expects exactly one editable node, the filter field. The lowercase query has to
        // match "John Wick 4".
        rule.onNode(hasSetTextAction()).performTextInput("wick")
        rule.waitForText("John Wick 4")
        waitGone("Duna: Parte Dos")
        // Clearing the query brings back titles that the filter had hidden.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.waitForText("Kung Fu Panda 4")
    }

    @Test
    fun liveRowsShowMiniEpgAndOpeningAChannelQueuesTheListAndPlays() {
        openTab("En vivo", "Entretenimiento Uno HD")
        pickCategory("NOTICIAS")
        // A program title appearing under a news channel is the row's mini EPG.
        rule.waitForText("Edición Central")
        pickCategory("DEPORTES")
        click("Fútbol Total HD")
        // After the click on channel 202, the queue around it must be exactly its category
        // neighbours 201 and 203, in that order.
        rule.waitUntil(15_000) { rule.container.liveChannelQueue.channelsAround(202).map { it.id } == listOf(201L, 202L, 203L) }
        // Playback is confirmed by the stub server receiving a live request that mentions 202.
        rule.waitUntil(15_000) { Stubs.xtream.requests.any { "/live/" in it.toString() && "202" in it.toString() } }
    }

    @Test
    fun opensMoviePageAndSeriesPage() {
        openTab("Películas", "Duna: Parte Dos")
        click("Duna: Parte Dos")
        rule.waitForText("INFORMACIÓN")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        click("Series")
        click("La Casa de Papel")
        rule.waitForText("EPISODIOS")
    }

    @Test
    fun longPressTogglesMyListWithToastAndMark() {
        openTab("En vivo", "Comedia TV")
        // The rows grow when their mini EPG arrives; press once they have settled.
        rule.waitUntil(15_000) { Stubs.xtream.requests.count { "get_short_epg" in it.toString() } >= 3 }
        // The real-time sleep plus waitForIdle lets late layout changes finish, so the long press
        // lands on the row rather than on a moved position.
        Thread.sleep(500)
        rule.waitForIdle()
        rule.onNodeWithText("Comedia TV").performTouchInput { longClick() }
        waitToast("Agregado a Favoritos")
        // Exactly one node carries the "En Mi Lista" mark, the one on the saved channel.
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("En Mi Lista").fetchSemanticsNodes().size == 1 }
        click("Mi Lista")
        rule.waitForText("Comedia TV")
        rule.onNodeWithText("Comedia TV").performTouchInput { longClick() }
        waitToast("Quitado de Favoritos")
        // Removing the channel from the My List tab must clear the mark everywhere.
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription("En Mi Lista").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tvSidebarGridAndFocusedPanelToggleMyList() {
        rule.login()
        click("PELÍCULAS")
        click("Infantil")
        rule.waitForText("Kung Fu Panda 4")
        click("+ Mi Lista")
        waitToast("Agregado a Favoritos")
        // The panel's button label flips to the saved state once the toggle is stored.
        rule.waitForText("✓ En Mi Lista")
    }

    @Test
    fun adultCategoryAsksToCreateThenVerifyThePin() {
        openTab("En vivo", "Comedia TV")
        pickCategory("XXX ADULTOS +18")
        rule.waitForText("Crea un PIN")
        // With no PIN yet, the first entry creates one; a different confirmation is rejected and
        // the flow starts again at creation.
        enterPin("1234")
        rule.waitForText("Confirma el PIN")
        enterPin("5678")
        rule.waitForText("Los PIN no coinciden. Inténtalo de nuevo.")
        // The second attempt both creates and confirms 1234, which unlocks the category.
        enterPin("1234")
        enterPin("1234")
        rule.waitForText("Adultos Canal 1")
        pickCategory("NOTICIAS")
        rule.waitForText("Noticias 24 Horas")
        // Coming back to the category asks for the existing PIN instead of creating one, and a
        // wrong PIN is refused.
        pickCategory("XXX ADULTOS +18")
        rule.waitForText("Categoría protegida")
        enterPin("0000")
        rule.waitForText("PIN incorrecto")
        enterPin("1234")
        rule.waitForText("Adultos Canal 1")
    }

    @Test
    fun pullToRefreshRebuildsTheIndex() {
        openTab("En vivo", "Comedia TV")
        // centerY is relative to the row, so the swipe starts on "Comedia TV" and drags 1500 px
        // down to trigger pull-to-refresh.
        rule.onNodeWithText("Comedia TV").performTouchInput { swipeDown(startY = centerY, endY = centerY + 1500f) }
        waitToast("Lista actualizada")
    }

    @Test
    fun sectionRules() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        // The !! relies on the login above having set an account.
        val account = rule.container.sessionRepository.account.value!!
        val history = rule.container.historyStore
        val favorites = rule.container.favoritesStore
        runBlocking {
            // Channel 202 is played twice and 101 once, so live MostViewed must list 202 before
            // 101.
            history.recordChannelPlay(202, "Fútbol Total HD", null)
            history.recordChannelPlay(202, "Fútbol Total HD", null)
            history.recordChannelPlay(101, "Entretenimiento Uno HD", null)
            // A saved position of 60 s out of 600 s makes 1301 the only movie in the history,
            // hence movie MostViewed is [1301].
            history.savePosition(PlayTarget(PlayKind.MOVIE, 1301, "mp4", "John Wick 4"), null, null, 60_000, 600_000)
            // Each toggle here adds an item that is not saved yet. addedAt 1, 2 and 3 set the age
            // order, and the LIVE entry must not show up among the movies.
            favorites.toggle(SavedItem(PlayKind.MOVIE, 1001, "Duna", null, "mp4", addedAt = 1))
            favorites.toggle(SavedItem(PlayKind.MOVIE, 1002, "Intensa-Mente 2", null, "mp4", addedAt = 2))
            favorites.toggle(SavedItem(PlayKind.LIVE, 101, "Entretenimiento Uno HD", null, null, addedAt = 3))
        }
        // Waits for the initial section first: it is applied once the categories arrive.
        fun vm(kind: PlayKind) = CatalogViewModel(kind, null, null, rule.container.catalogRepository(account), favorites, history, {})
            .also { rule.waitUntil(15_000) { ShadowLooper.idleMainLooper(); !it.uiState.value.isLoading } }
        // Selects a section and waits until the state reports that same selection and has finished
        // loading. A timeout is rethrown with the current state in the message, then the item ids
        // are returned in display order.
        fun CatalogViewModel.ids(selection: CatalogSelection): List<Long> {
            selectSection(selection)
            try {
                rule.waitUntil(15_000) { ShadowLooper.idleMainLooper(); uiState.value.let { it.selection == selection && !it.isLoading } }
            } catch (e: Throwable) { throw AssertionError("${uiState.value}", e) }
            return uiState.value.items.map { it.id }
        }
        val movies = vm(PlayKind.MOVIE)
        val featured = movies.ids(CatalogSelection.Featured)
        // Featured must include 1001 and 1104 and leave out 1101 to 1103.
        assertTrue(featured.containsAll(listOf(1001L, 1104L)) && featured.none { it in listOf(1101L, 1102L, 1103L) })
        assertEquals(listOf(1301L), movies.ids(CatalogSelection.MostViewed))
        // My List lists the newest addition first: 1002 (addedAt 2) before 1001 (addedAt 1).
        assertEquals(listOf(1002L, 1001L), movies.ids(CatalogSelection.MyList))
        assertEquals(listOf(202L, 101L), vm(PlayKind.LIVE).ids(CatalogSelection.MostViewed))
    }
}
