package cl.renribex

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavController
import cl.renribex.stubs.Stubs
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** Stand-ins up before the app starts; the start-up update offer is off unless [withUpdates]. */
class AppStubsRule(private val withUpdates: Boolean = false) : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            Stubs.startAll()
            if (!withUpdates) System.setProperty("renribex.update", "")
            base.evaluate()
        }
    }
}

typealias AppRule = AndroidComposeTestRule<*, out ComponentActivity>

/** Waits (real time, the app works on background threads) until a node shows [text]. */
fun AppRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
    try {
        waitUntil(timeoutMs) {
            onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not shown; the screen has: ${screenTexts()}", e)
    }
}

/** Every text and content description on the screen, for failure messages. */
fun AppRule.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

/** Signs in through the login screen as a user would. */
fun AppRule.login(user: String = Stubs.USER, password: String = Stubs.PASSWORD) {
    waitForText("INICIAR SESIÓN")
    val fields = onAllNodes(hasSetTextAction())
    fields[0].performTextInput(user)
    fields[1].performTextInput(password)
    onNodeWithText("INICIAR SESIÓN").performClick()
}

/** The activity's AppContainer (private in MainActivity). */
val AppRule.container: AppContainer
    get() = MainActivity::class.java.getDeclaredField("container").apply { isAccessible = true }.get(activity) as AppContainer

/** The app's NavController (it observes the activity's lifecycle). */
fun AppRule.nav(): NavController = navOrNull()!!

private fun AppRule.navOrNull(): NavController? {
    val map = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(activity.lifecycle)
    val observer = (map as Iterable<*>).map { (it as Map.Entry<*, *>).key!! }
        .firstOrNull { it.javaClass.name.startsWith("androidx.navigation.NavController") } ?: return null
    return observer.javaClass.getDeclaredField("arg$1").apply { isAccessible = true }.get(observer) as NavController
}

/**
 * Leaves the player while the activity still lives (call it from @After): a player torn down only
 * with the activity leaves frame work behind that keeps the next test's Compose from going idle.
 */
fun AppRule.leavePlayer() {
    val nav = navOrNull() ?: return
    runOnUiThread { while (nav.currentDestination?.route?.startsWith("player/") == true) nav.popBackStack() }
    waitForIdle()
}
