/*
 * The start command: brings up the stand-ins (Stubs.startAll: stub servers, system properties,
 * AndroidKeyStore, decoders) and launches MainActivity pointed at them under Robolectric, waits
 * until the screen settles, prints the text of the Compose semantics tree and writes a PNG of the
 * window to target/screen.png.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Optional steps act on the screen as a user would (-Dsteps="type 0 demo; type 1 demo123;
 * click INICIAR SESIÓN; show"). The normal `mvn test` run skips it (surefire <excludes> in pom.xml).
 */
package cl.renribex.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import cl.renribex.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val stubs = StubsRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println("Stubs: xtream ${Stubs.xtream.baseUrl}  tmdb ${Stubs.tmdb.apiBase}  update ${Stubs.update.manifestUrl}")
        println("Account: ${Stubs.USER} / ${Stubs.PASSWORD}")
        show("start")
        // Optional steps, as a user would act: -Dsteps="type 0 demo; type 1 demo123; click INICIAR SESIÓN; show"
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for ((n, step) in steps.withIndex()) {
            val word = step.substringBefore(' ')
            val arg = step.substringAfter(' ', "")
            println(">> $step")
            runCatching { when (word) {
                "type" -> rule.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt()]
                    .performTextInput(arg.substringAfter(' '))
                "click" -> node(arg).apply { runCatching { performScrollTo() } }.performClick()
                "longclick" -> node(arg).performTouchInput { longClick() }
                "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                "show" -> show("step-${n + 1}")
                else -> println("unknown step: $step (type N TEXT | click TEXT | longclick TEXT | back | show)")
            } }.onFailure { println("step failed: ${it.message?.lineSequence()?.first()}") }
            settle()
        }
        if (steps.isNotEmpty()) show("end")
    }

    /** The first node showing [text], or else described by it (icon buttons). */
    private fun node(text: String) =
        rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().let { found ->
            if (found.isNotEmpty()) rule.onAllNodesWithText(text, useUnmergedTree = true)[0]
            else rule.onAllNodesWithContentDescription(text, useUnmergedTree = true)[0]
        }

    /** The app loads over the network on background threads: wait until the screen stops changing. */
    private fun settle(): String {
        var last = ""
        var stable = 0
        val until = System.currentTimeMillis() + 20_000
        while (stable < 3 && System.currentTimeMillis() < until) {
            rule.waitForIdle()
            Thread.sleep(500)
            // The paused main looper's clock moves only when told: let delays on Main (debounces) run.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            val now = texts().joinToString("\n")
            if (now == last) stable++ else { stable = 0; last = now }
        }
        return last
    }

    /** Prints the screen's text and writes it as target/screen-NAME.png (target/screen.png at the end). */
    private fun show(name: String) {
        val text = settle()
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
