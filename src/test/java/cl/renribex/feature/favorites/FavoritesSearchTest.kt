/*
 * Tests the My List and search screens. The UI tests seed favorites or recent searches through the
 * container's stores before logging in, then move by content description and text. Search input
 * goes through type, which replaces the query and advances the main looper past
 * SearchViewModel.DEBOUNCE_MS so the debounced search runs. recentSearchRules and searchRanking
 * call RecentSearchStore.addRecent and SearchNormalizer.search directly, with no UI.
 */
package cl.renribex.feature.favorites

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import cl.renribex.AppStubsRule
import cl.renribex.container
import cl.renribex.MainActivity
import cl.renribex.data.catalog.SearchNormalizer
import cl.renribex.data.local.RecentSearchStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.feature.search.SearchViewModel
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import cl.renribex.feature.home.waitForNoText
import cl.renribex.feature.home.waitForRequest
import cl.renribex.leavePlayer
import cl.renribex.login
import cl.renribex.screenTexts
import cl.renribex.waitForText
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

@RunWith(RobolectricTestRunner::class)
class FavoritesSearchTest {
    /**
     * Order 0 makes the stub servers wrap the activity rule, so they are running before
     * MainActivity starts.
     */
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @After fun leavePlayer() = rule.leavePlayer()

    /**
     * Every test calls this once per distinct kind and id on a fresh store, so each toggle adds
     * the item. addedAt sets its age.
     */
    private fun save(kind: PlayKind, id: Long, title: String, addedAt: Long) = runBlocking {
        rule.container.favoritesStore.toggle(SavedItem(kind, id, title, null, null, addedAt))
    }

    /**
     * Tabs are found by content description; onFirst is used because more than one node may carry
     * the same description.
     */
    private fun open(tab: String) {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        rule.onAllNodesWithContentDescription(tab).onFirst().performClick()
    }

    /**
     * Clearing first makes each call replace the query rather than append to it; type("") just
     * empties the field and lets the debounce pass.
     */
    private fun type(text: String) {
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        debounce()
    }

    /** Robolectric's paused clock barely moves while waiting: let the search debounce pass. */
    private fun debounce() = ShadowLooper.idleMainLooper(SearchViewModel.DEBOUNCE_MS + 100, TimeUnit.MILLISECONDS)

    /**
     * Adds the queries in reverse, so the first argument goes in last. Because addRecent puts the
     * newest query first, the stored list reads in argument order.
     */
    private fun recents(vararg queries: String) = runBlocking {
        queries.reversed().forEach { rule.container.recentSearchStore.add(it) }
    }

    // ---- Mi Lista ----

    @Test
    fun savedItemsNewestFirstAndChannelPlaysWithFavouriteQueue() {
        // The second channel is newer (addedAt 2 against 1), so it must be listed above the first.
        save(PlayKind.LIVE, 101, "Entretenimiento Uno HD", 1)
        save(PlayKind.LIVE, 202, "Fútbol Total HD", 2)
        save(PlayKind.MOVIE, 1001, "Duna: Parte Dos", 3)
        open("Mi Lista")
        rule.waitForText("Canales (2)")
        rule.waitForText("Películas (1)")
        val texts = rule.screenTexts()
        assertTrue(texts.indexOf("Fútbol Total HD") < texts.indexOf("Entretenimiento Uno HD"))
        rule.onNodeWithText("Entretenimiento Uno HD").performClick()
        // Tapping a saved channel must make the stub server receive the live stream request for
        // channel 101.
        rule.waitForRequest("/live/demo/demo123/101")
        // Both sides are sorted, so this checks that the queue holds exactly the two saved
        // channels, in any order.
        assertEquals(listOf(202L, 101L).sorted(), rule.container.liveChannelQueue.channelsAround(101).map { it.id }.sorted())
    }

    @Test
    fun movieAndSeriesOpenTheirPages() {
        save(PlayKind.MOVIE, 1001, "Duna: Parte Dos", 1)
        save(PlayKind.SERIES, 501, "La Casa de Papel", 2)
        open("Mi Lista")
        rule.waitForText("Películas (1)")
        rule.onNodeWithText("Duna: Parte Dos").performClick()
        rule.waitForText("Paul Atreides se une a Chani", substring = true)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("Series (1)")
        // Series sit behind their own counted tab and have to be opened before the title can be
        // tapped.
        rule.onNodeWithText("Series (1)").performClick()
        rule.onNodeWithText("La Casa de Papel").performClick()
        rule.waitForText("Un misterioso hombre llamado el Profesor", substring = true)
    }

    @Test
    fun longPressRemoves() {
        save(PlayKind.MOVIE, 1001, "Duna: Parte Dos", 1)
        open("Mi Lista")
        rule.waitForText("Duna: Parte Dos")
        rule.onNodeWithText("Duna: Parte Dos").performTouchInput { longClick() }
        rule.waitForText("¿Quitar de Mi Lista?")
        rule.onNodeWithText("Quitar").performClick()
        // Once the only movie is removed, the empty-state text shows and the store no longer
        // contains it.
        rule.waitForText("Aún no tienes películas en Mi Lista")
        assertFalse(rule.container.favoritesStore.contains(PlayKind.MOVIE, 1001))
    }

    @Test
    fun emptyStateExplores() {
        open("Mi Lista")
        // The empty state's button leads to the movies catalog, which is checked by one of its
        // titles.
        rule.waitForText("Explorar películas")
        rule.onNodeWithText("Explorar películas").performClick()
        rule.waitForText("Gladiador II")
    }

    @Test
    @Config(qualifiers = "television")
    fun tvShowsRows() {
        save(PlayKind.MOVIE, 1001, "Duna: Parte Dos", 1)
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        // On television, home shows a "MIS FAVORITOS" entry. The semantics click reaches it even
        // when it lies off screen.
        rule.onNodeWithText("MIS FAVORITOS").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForText("Duna: Parte Dos")
    }

    // ---- Búsqueda ----

    @Test
    fun searchFindsAccentInsensitiveBestFirstAndSavesRecent() {
        open("Inicio")
        rule.onNodeWithContentDescription("Búsqueda").performClick()
        // A single letter only brings up the hint, with no results.
        type("f")
        rule.waitForText("Busca canales, películas y series.")
        // An uppercase query without the accent still finds "Fútbol Total HD".
        type("FUTBOL")
        rule.waitForText("Fútbol Total HD")
        type("mo")
        rule.waitForText("PELÍCULAS")
        val texts = rule.screenTexts()
        // A title that starts with "mo" ranks above one where "mo" only starts a later word.
        assertTrue(texts.indexOf("Moana 2") < texts.indexOf("Misión Imposible: Sentencia Mortal"))
        type("duna")
        rule.waitForText("Duna: Parte Dos")
        rule.onNodeWithText("Duna: Parte Dos").performClick()
        rule.waitForText("Paul Atreides se une a Chani", substring = true)
        // Only the query whose result was opened is saved; the earlier queries typed in this test
        // are not.
        assertEquals(listOf("duna"), rule.container.recentSearchStore.queries.value)
    }

    @Test
    fun recentSearchesPickRemoveClear() {
        recents("bluey", "casa", "gladiador")
        open("Inicio")
        rule.onNodeWithContentDescription("Búsqueda").performClick()
        rule.waitForText("Búsquedas recientes")
        // A long press on a recent query asks for confirmation before removing it.
        rule.onNodeWithText("casa").performTouchInput { longClick() }
        rule.waitForText("¿Quitar búsqueda?")
        rule.onNodeWithText("Quitar").performClick()
        rule.waitForNoText("casa")
        // Tapping a recent query runs it as a search, so the debounce has to pass before the
        // result shows.
        rule.onNodeWithText("bluey").performClick()
        debounce()
        rule.waitForText("Bluey")
        type("")
        rule.onNodeWithText("Borrar todo").performClick()
        rule.onAllNodesWithText("Borrar").onFirst().performClick()
        rule.waitForText("Busca canales, películas y series.")
        assertTrue(rule.container.recentSearchStore.queries.value.isEmpty())
    }

    @Test
    fun recentSearchRules() {
        var list = emptyList<String>()
        (1..10).forEach { list = RecentSearchStore.addRecent(list, "q$it") }
        assertEquals(8, list.size)
        assertEquals("q10", list.first())
        // The query is trimmed and matched case-insensitively. The existing "q5" is replaced by
        // "Q5", which moves to the front and occurs only once.
        list = RecentSearchStore.addRecent(list, "  Q5  ")
        assertEquals(listOf("Q5", "q10"), list.take(2))
        assertEquals(1, list.count { it.equals("q5", ignoreCase = true) })
        // A blank query leaves the list as it was.
        assertEquals(list, RecentSearchStore.addRecent(list, "   "))
    }

    @Test
    fun searchRanking() {
        val names = listOf("Picamiento", "El Camión", "Cami y sus amigos", "Otra cosa")
        // The order shows the ranking: the title that starts with the query, then a word that
        // starts with it, then a match inside a word. Case and accents are ignored.
        assertEquals(listOf("Cami y sus amigos", "El Camión", "Picamiento"), SearchNormalizer.search("CAMI", names, 10) { it })
        assertEquals(listOf("El Camión"), SearchNormalizer.search("camion", names, 10) { it })
        // A blank query yields no results.
        assertTrue(SearchNormalizer.search("  ", names, 10) { it }.isEmpty())
    }
}
