/*
 * Drives the login screen of the real MainActivity under Robolectric against stub servers, and
 * checks its validation, password eye, keyboard and D-pad focus, "Recordarme" persistence and
 * session-expiry notice. Further tests call SessionRepository and SecureStorage directly.
 * AppStubsRule is the outer rule, so the stubs and stub key store are in place before the compose
 * rule launches the activity. Stubs.xtream.requests records calls to the stub server, and tests
 * clear it before the step whose traffic they check. The stub key store provider must stay
 * registered for SecureStorage to work, so the test that removes it puts it back in a finally
 * block.
 */
package cl.renribex.feature.login

import android.content.Context
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cl.renribex.AppRule
import cl.renribex.AppStubsRule
import cl.renribex.MainActivity
import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.SecureStorage
import cl.renribex.data.remote.AuthService
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamClient
import cl.renribex.login
import cl.renribex.stubs.StubAndroidKeyStore
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Reads the rendered text of the second editable node, which the eye test types into as the
     * password field, so a hidden password shows one bullet per character.
     */
    private fun AppRule.passwordShown(): String =
        onAllNodes(hasSetTextAction())[1].fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    /** Start gate with nothing saved → login; a stub user signs in and home opens. */
    @Test
    fun startGateShowsLoginThenSignsInAndOpensHome() {
        // "Recordarme" appearing means the start gate found nothing saved and fell through to
        // login.
        rule.waitForText("Recordarme")
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
    }

    @Test
    fun emptyFieldShowsErrorWithoutCallingServer() {
        rule.waitForText("INICIAR SESIÓN")
        // Clears earlier traffic so the final assertion sees only requests caused by the two
        // clicks below.
        Stubs.xtream.requests.clear()
        rule.onNodeWithText("INICIAR SESIÓN").performClick()
        rule.waitForText("Ingresa tu nombre de usuario")
        // Only the first field is filled, so the second click gets past the username check and
        // stops at the password check.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(Stubs.USER)
        rule.onNodeWithText("INICIAR SESIÓN").performClick()
        rule.waitForText("Ingresa tu contraseña")
        assertEquals(emptyList<String>(), Stubs.xtream.requests.toList())
    }

    @Test
    fun wrongPasswordShowsRefusal() {
        rule.login(Stubs.USER, "incorrecta")
        rule.waitForText("Usuario o contraseña incorrectos")
    }

    @Test
    fun eyeShowsAndHidesPassword() {
        rule.waitForText("INICIAR SESIÓN")
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("demo123")
        // Seven bullets for the seven characters of "demo123".
        assertEquals("•••••••", rule.passwordShown())
        rule.onNodeWithContentDescription("Mostrar contraseña").performClick()
        assertEquals("demo123", rule.passwordShown())
        rule.onNodeWithContentDescription("Ocultar contraseña").performClick()
        assertEquals("•••••••", rule.passwordShown())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun tabMovesThroughTheFiveControls() {
        rule.waitForText("INICIAR SESIÓN")
        // Expected Tab order, beginning after the username field (the editable node without the
        // Password key) and ending back on it, so the loop also proves that focus wraps around.
        val order = listOf(
            hasSetTextAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.Password),
            hasContentDescription("Mostrar contraseña"),
            hasText("Recordarme"),
            hasText("INICIAR SESIÓN"),
            hasSetTextAction() and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Password),
        )
        // Initial focus must sit on the username field before any Tab is pressed, or the first
        // expected step would be off by one.
        rule.waitUntil(5_000) { rule.onAllNodes(isFocused() and order.last()).fetchSemanticsNodes().isNotEmpty() }
        for (expected in order) {
            rule.onRoot().performKeyInput { pressKey(Key.Tab) }
            // Each Tab is checked by polling, because focus moves asynchronously after the key
            // event.
            rule.waitUntil(5_000) { rule.onAllNodes(isFocused() and expected).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** D-pad up/down move from the control that has focus, also when it is the row or the button. */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun dpadMovesFromTheFocusedControl() {
        rule.waitForText("INICIAR SESIÓN")
        rule.onNodeWithText("INICIAR SESIÓN").requestFocus()
        rule.onRoot().performKeyInput { pressKey(Key.DirectionUp) }
        rule.onNodeWithText("Recordarme").assertIsFocused()
        // Focus goes to the first field and back, so the row receives focus through a fresh
        // request instead of keeping it from the Up press.
        rule.onAllNodes(hasSetTextAction())[0].requestFocus()
        rule.onNodeWithText("Recordarme").requestFocus()
        rule.onRoot().performKeyInput { pressKey(Key.DirectionDown) }
        rule.onNodeWithText("INICIAR SESIÓN").assertIsFocused()
    }

    /** "Recordarme" on: saved encrypted, and the next start opens home by itself. */
    @Test
    fun rememberMeSavesEncryptedAndNextStartOpensHome() {
        rule.waitForText("Recordarme")
        rule.onNodeWithText("Recordarme").performClick()
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        // The username is stored as plain text, while the stored password must not contain the
        // plain password.
        val prefs = context.getSharedPreferences("mtvlatino_session", Context.MODE_PRIVATE)
        assertEquals(Stubs.USER, prefs.getString("username", null))
        assertFalse(prefs.getString("password", "")!!.contains(Stubs.PASSWORD))
        // Destroying the first activity makes the launch below a fresh start that has to read the
        // saved session.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)

        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(15_000) {
                // The assertion inside the wait fails at once if login is ever shown, so home must
                // open without passing through the login screen.
                assertTrue("login shown", rule.onAllNodes(hasText("INICIAR SESIÓN")).fetchSemanticsNodes().isEmpty())
                rule.onAllNodes(hasText("ÚLTIMAS PELÍCULAS")).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    /** "Recordarme" off: a successful login clears what was saved. */
    @Test
    fun rememberMeOffClearsSavedCredentials() {
        rule.waitForText("INICIAR SESIÓN")
        // Credentials saved before a login with "Recordarme" left at its default (off) must be
        // gone afterwards.
        assertTrue(SecureStorage.create(context).save(Stubs.USER, Stubs.PASSWORD))
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        assertFalse(SecureStorage.create(context).hasSavedCredentials())
    }

    /** A line the server refuses after login (401) expires the session: login shows the notice. */
    @Test
    fun refusedCallExpiresSessionAndLoginShowsNotice() {
        rule.login(Stubs.EXPIRED_USER, Stubs.EXPIRED_PASSWORD)
        rule.waitUntil(15_000) {
            // Both the login button and the notice must be present; the notice is matched as a
            // substring because it carries more text.
            rule.onAllNodes(hasText("INICIAR SESIÓN")).fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodes(hasText("Tu sesión expiró", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun sessionRepositoryBranches() = runBlocking {
        val storage = SecureStorage.create(context)
        // The repository takes the base URL and a lambda that supplies its storage.
        val session = SessionRepository(Stubs.xtream.baseUrl) { storage }
        // With nothing saved and no session, ensure gives null and no expiry notice is pending.
        assertNull(session.ensure())
        assertFalse(session.consumeExpiredNotice())

        storage.save(Stubs.USER, Stubs.PASSWORD)
        Stubs.xtream.requests.clear()
        // With saved credentials, ensure rebuilds the account from storage alone, which is why no
        // server request is recorded.
        val rebuilt = session.ensure()!!
        assertEquals(Stubs.USER to Stubs.PASSWORD, rebuilt.username to rebuilt.password)
        assertTrue(Stubs.xtream.requests.isEmpty())
        storage.clear()
        // Storage is cleared, yet ensure still returns the same account, so the first result is
        // held in memory.
        assertEquals(rebuilt, session.ensure()) // memoized

        val auth = AuthService(XtreamApi(XtreamClient()), Stubs.xtream.baseUrl)
        // With valid credentials this returns false and fills accountInfo from the stub server.
        assertFalse(session.refreshAccountInfoIfMissing(auth))
        assertEquals("Active", session.accountInfo.value?.status)

        session.expire()
        assertNull(session.account.value)
        // After expire, ensure gives null because storage was cleared above and the memory copy is
        // dropped.
        assertNull(session.ensure())
        // The notice is consumed once: true on the first read, false on the next.
        assertTrue(session.consumeExpiredNotice())
        assertFalse(session.consumeExpiredNotice())

        session.start(Stubs.USER, "incorrecta")
        // A session started with a wrong password makes the refresh return true.
        assertTrue(session.refreshAccountInfoIfMissing(auth))
        session.logout()
        assertNull(session.account.value)
        // Logout clears the account without leaving an expiry notice.
        assertFalse(session.consumeExpiredNotice())
    }

    @Test
    fun secureStorageRoundTripAndUnavailable() {
        val storage = SecureStorage.create(context)
        assertTrue(storage.isAvailable)
        assertTrue(storage.save("maria.jose", "c1@ve ñ/?&"))
        // A second instance reads the same values, so they persist in preferences rather than in
        // the first object.
        val again = SecureStorage.create(context)
        assertEquals("maria.jose" to "c1@ve ñ/?&", again.username() to again.password())
        // The stored password differs from the plain one.
        assertNotEquals("c1@ve ñ/?&", context.getSharedPreferences("mtvlatino_session", 0).getString("password", null))
        again.clear()
        // Clearing through one instance is visible through the other.
        assertFalse(storage.hasSavedCredentials())

        // Without the stub key store provider, SecureStorage has no key: it reports itself
        // unavailable, refuses to save, and reads back both values as empty.
        Security.removeProvider(StubAndroidKeyStore.NAME)
        try {
            val off = SecureStorage.create(context)
            assertFalse(off.isAvailable)
            assertFalse(off.save(Stubs.USER, Stubs.PASSWORD))
            assertEquals("" to "", off.username() to off.password())
        } finally {
            // Registers the provider again so later tests keep a working key store.
            StubAndroidKeyStore.register()
        }
    }
}
