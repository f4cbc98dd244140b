/*
 * The start command: brings up the stand-ins (Stubs.startAll: stub servers, system properties,
 * AndroidKeyStore, decoders) and launches MainActivity pointed at them under Robolectric, waits
 * until the screen settles, prints the text of the Compose semantics tree and writes a PNG of the
 * window to target/screen.png. While it waits, the app's clocks (Robolectric's main looper and
 * Compose's) run in step with real time, and it plays the system's part in picture-in-picture.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Optional steps act on the screen as a user would (-Dsteps="type 0 demo; type 1 demo123;
 * click INICIAR SESIÓN; show"; tap touches the middle of the screen, pull swipes down). The normal `mvn test` run
 * skips it (surefire <excludes> in pom.xml).
 */
package cl.renribex.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import cl.renribex.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val stubs = StubsRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Between actions the clocks move only in run(), with real time.
        rule.mainClock.autoAdvance = false
        println("Stubs: xtream ${Stubs.xtream.baseUrl}  tmdb ${Stubs.tmdb.apiBase}  update ${Stubs.update.manifestUrl}")
        println("Account: ${Stubs.USER} / ${Stubs.PASSWORD}")
        var screen = settle()
        show("start", screen)
        // Optional steps, as a user would act: -Dsteps="type 0 demo; type 1 demo123; click INICIAR SESIÓN; show"
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for ((n, step) in steps.withIndex()) {
            val word = step.substringBefore(' ')
            val arg = step.substringAfter(' ', "")
            println(">> $step")
            // An action waits for what it sets off itself (a scroll, a gesture), Compose's clock running on.
            rule.mainClock.autoAdvance = word != "show"
            runCatching { when (word) {
                "type" -> rule.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt()]
                    .performTextInput(arg.substringAfter(' '))
                "click" -> clickable(arg).apply { runCatching { performScrollTo() } }.performClick()
                "longclick" -> node(arg).performTouchInput { longClick() }
                "tap" -> rule.onRoot().performTouchInput { click(center) }
                "pull" -> rule.onRoot().performTouchInput { swipeDown() }
                // In picture-in-picture, back leaves it, as the system does when the window is expanded.
                "back" -> if (inPip) pip(false) else rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "show" -> show("step-${n + 1}", texts().joinToString("\n")) // as the last step left it
                else -> println("unknown step: $step (type N TEXT | click TEXT | longclick TEXT | tap | pull | back | show)")
            } }.onFailure { println("step failed: ${it.message?.lineSequence()?.first()}") }
            rule.mainClock.autoAdvance = false
            screen = settle()
        }
        if (steps.isNotEmpty()) show("end", screen)
    }

    /**
     * The first node with a click action that shows [text] or is described by it (an icon button
     * above its label too), else [node].
     */
    private fun clickable(text: String) =
        rule.onAllNodes((hasText(text) or hasContentDescription(text)) and hasClickAction()).let { found ->
            if (found.fetchSemanticsNodes().isNotEmpty()) found[0] else node(text)
        }

    /** The first node showing [text], or else described by it (icon buttons). */
    private fun node(text: String) =
        rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().let { found ->
            if (found.isNotEmpty()) rule.onAllNodesWithText(text, useUnmergedTree = true)[0]
            else rule.onAllNodesWithContentDescription(text, useUnmergedTree = true)[0]
        }

    /**
     * The app loads over the network on background threads: wait until the screen stops changing,
     * apart from its running numbers (elapsed time, countdowns).
     */
    private fun settle(): String {
        var last = ""
        var stable = 0
        val until = System.currentTimeMillis() + 20_000
        while (stable < 3 && System.currentTimeMillis() < until) {
            run(500)
            val now = texts().joinToString("\n")
            if (now.replace(digit, "#") == last.replace(digit, "#")) stable++ else stable = 0
            last = now
        }
        return last
    }

    private val digit = Regex("\\d")

    /**
     * Lets [ms] of real time pass for the app in small steps: the paused main looper (delays on Main,
     * the player's clock) and Compose's clock (frames, animations, delays in effects) move with it.
     */
    private fun run(ms: Long) {
        val until = System.currentTimeMillis() + ms
        var last = System.currentTimeMillis()
        while (last < until) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS)
            rule.mainClock.advanceTimeBy(now - last, ignoreFrameDuration = true)
            last = now
            if (!inPip && rule.activity.isInPictureInPictureMode) pip(true)
        }
    }

    /** Whether the app is in picture-in-picture, as told by [pip]. */
    private var inPip = false

    /**
     * The system's part in picture-in-picture: Robolectric records the activity's request but never
     * answers it; this tells the activity it entered ([on]) or left the mode.
     */
    private fun pip(on: Boolean) {
        inPip = on
        rule.runOnUiThread {
            // Robolectric's flag stays set once asked: clear it on leaving, so that a new request shows.
            if (!on) ReflectionHelpers.setField(Shadow.extract<Any>(rule.activity), "isInPictureInPictureMode", false)
            rule.activity.onPictureInPictureModeChanged(on, rule.activity.resources.configuration)
        }
        println("(picture-in-picture ${if (on) "entered" else "left"})")
    }

    /** Prints the screen's [text] and writes the window as target/screen-NAME.png (and target/screen.png). */
    private fun show(name: String, text: String) {
        println("---- screen text ($name) ----")
        println(text)
        println("---------------------")
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        for (file in listOf("target/screen-$name.png", "target/screen.png")) {
            val out = File(file).apply { parentFile?.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot ${bitmap.width}x${bitmap.height}: target/screen-$name.png")
    }

    /** Text, editable text and content descriptions of the unmerged semantics tree, indented by depth. */
    private fun texts(): List<String> {
        val out = ArrayList<String>()
        fun walk(node: SemanticsNode, depth: Int) {
            val c = node.config
            val parts = listOfNotNull(
                c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
                c.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" },
                c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            ).filter { it.isNotBlank() }
            if (parts.isNotEmpty()) out += "  ".repeat(depth) + parts.joinToString(" ")
            node.children.forEach { walk(it, if (parts.isEmpty()) depth else depth + 1) }
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode(), 0)
        return out
    }
}
