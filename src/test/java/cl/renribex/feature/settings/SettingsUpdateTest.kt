/*
 * Exercises the settings screen through MainActivity under Robolectric, covering the account card,
 * catalogue refresh, clearing cache and history, and the PIN and its gate on adult content. It
 * also covers a logout that persists across restarts and the app-update flow, plus the pure rules
 * for expiry labels and update offers. The outer test rule picks the stub setup from each test's
 * method name before the activity is launched: names starting with "update" get an update origin,
 * and a name containing "BadChecksum" gets a local manifest server. The UI steps wait for text,
 * click the first match, and read toasts and started intents from Robolectric shadows.
 */
package cl.renribex.feature.settings

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cl.renribex.AppStubsRule
import cl.renribex.MainActivity
import cl.renribex.data.update.AppUpdate
import cl.renribex.data.update.UpdateParser
import cl.renribex.data.update.UpdateRepository
import cl.renribex.login
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The Config qualifiers give the tests a 360dp wide, 1000dp tall screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SettingsUpdateTest {
    /** Tests named update* start with the update origin on; the bad-checksum one gets a manifest with a wrong SHA-256. */
    @get:Rule(order = 0) val stubs = TestRule { base, d ->
        AppStubsRule(withUpdates = d.methodName.startsWith("update")).apply(object : Statement() {
            override fun evaluate() {
                // The property is set inside the stub rule's setup and before base runs, so the
                // activity starts with the local bad manifest as its update source.
                if (d.methodName.contains("BadChecksum")) System.setProperty("renribex.update", badManifest())
                base.evaluate()
            }
        }, d)
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun click(text: String) {
        rule.waitForText(text)
        // performScrollTo fails on nodes outside a scrollable container, so runCatching lets the
        // click go ahead anyway.
        rule.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }

    /**
     * Unlike waitForText, this checks once, without waiting, and accepts a substring.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Idles the main looper on each poll so queued toasts are shown, and compares the latest
     * toast's whole text.
     */
    private fun waitToast(text: String) = rule.waitUntil(15_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() == text }

    /**
     * Passes when any toggleable node is in the given state, not one particular switch.
     */
    private fun waitSwitch(state: SemanticsMatcher) = rule.waitUntil(15_000) { rule.onAllNodes(isToggleable() and state).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Taps one keypad key per character, which needs exactly one node showing each digit.
     */
    private fun enterPin(pin: String) = pin.forEach { rule.onNodeWithText(it.toString()).performClick() }

    private fun openSettings() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        rule.onAllNodesWithContentDescription("Configuración").onFirst().performClick()
        rule.waitForText("CUENTA")
    }

    private fun badManifest(): String {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers any path with the same manifest: version 4 with the stub's APK URL but a SHA-256
        // that does not match that file.
        server.createContext("/") { ex ->
            val body = """{"versionCode":4,"versionName":"1.4","apkUrl":"${Stubs.update.apkUrl}","sha256":"${"0".repeat(64)}"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/version.json"
    }

    @Test
    fun accountCardShowsTheLine() {
        openSettings()
        // The username is shown masked, with only its first letters visible.
        rule.waitForText("Usuario: de•••")
        listOf("Estado: Activa", "Tipo: Completa", "Conexiones: 0 en uso de 2", "Versión de la app: 1.3").forEach { rule.waitForText(it) }
        // The expiry line ends with the remaining days, so a substring match is used.
        rule.waitForText("(quedan 60 días)", substring = true)
    }

    /**
     * This name starts with "update", so it runs with the update origin on as well.
     */
    @Test
    fun updateCatalogShowsCountsAndLastUpdate() {
        openSettings()
        click("Actualizar catálogo")
        // The counts come from the stub catalogue, and the toast must state all three.
        waitToast("Lista actualizada: 7 canales · 14 películas · 3 series")
        rule.waitForText("hoy a las", substring = true)
    }

    @Test
    fun clearCacheAndHistoryAfterConfirmation() {
        openSettings()
        // Both destructive actions ask for confirmation first, and the toast appears only after
        // "Aceptar".
        click("Borrar caché")
        rule.waitForText("¿Borrar la caché?")
        click("Aceptar")
        waitToast("Caché borrada")
        click("Borrar historial")
        rule.waitForText("¿Borrar el historial?")
        click("Aceptar")
        waitToast("Historial borrado")
    }

    @Test
    fun createChangeAndCheckThePin() {
        openSettings()
        click("Crear PIN")
        rule.waitForText("Nuevo PIN")
        enterPin("1234")
        rule.waitForText("Vuelve a escribir el PIN.")
        // A second entry that does not match restarts the process, so "1234" must be entered twice
        // again.
        enterPin("5678")
        rule.waitForText("Los PIN no coinciden. Inténtalo de nuevo.")
        enterPin("1234")
        enterPin("1234")
        waitToast("PIN actualizado")
        click("Cambiar PIN")
        rule.waitForText("Escribe el PIN actual para cambiarlo.")
        // Changing the PIN asks for the current one, and a wrong PIN is refused before a new one
        // is chosen.
        enterPin("0000")
        rule.waitForText("PIN incorrecto")
        enterPin("1234")
        rule.waitForText("Elige un PIN de 4 dígitos.")
        enterPin("4321")
        enterPin("4321")
        waitToast("PIN actualizado")
        // With a PIN, showing adult content again asks for it.
        click("Mostrar contenido adulto")
        waitSwitch(isOff())
        click("Mostrar contenido adulto")
        rule.waitForText("Escribe el PIN para mostrar el contenido adulto.")
        enterPin("4321")
        waitSwitch(isOn())
    }

    @Test
    fun showAdultSwitchHidesAndShowsTheAdultCategory() {
        openSettings()
        click("Mostrar contenido adulto")
        waitSwitch(isOff())
        // Opens the live catalogue, unfolds the category dropdown and reports whether the adult
        // category is listed before backing out.
        fun adultListed(): Boolean {
            click("En vivo")
            rule.waitForText("Filtrar por nombre")
            rule.onAllNodesWithText("▾", substring = true).onFirst().performClick()
            rule.waitForText("NOTICIAS")
            val listed = shows("XXX ADULTOS +18")
            rule.activity.onBackPressedDispatcher.onBackPressed()
            return listed
        }
        assertFalse(adultListed())
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.onAllNodesWithContentDescription("Configuración").onFirst().performClick()
        click("Mostrar contenido adulto")
        waitSwitch(isOn())
        assertTrue(adultListed())
    }

    @Test
    fun logoutReturnsToLoginAndNextStartShowsLogin() {
        // Ticks "Recordarme" on the login screen before signing in, so logging out must also drop
        // the remembered session.
        rule.waitForText("Recordarme")
        rule.onNodeWithText("Recordarme").performClick()
        openSettings()
        click("Cerrar sesión")
        rule.waitForText("¿Cerrar sesión?")
        click("Aceptar")
        rule.waitForText("INICIAR SESIÓN")
        // Destroys the activity and launches a new one, which must still start at the login
        // screen.
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            // The main looper is idled 100 ms per poll so the new activity can reach its first
            // screen.
            rule.waitUntil(15_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); shows("INICIAR SESIÓN") }
        }
    }

    @Test
    fun checkForUpdateWithTheOriginOffShowsNotice() {
        openSettings()
        // The name does not start with "update", so there is no update origin and the check fails
        // with a notice.
        click("Buscar actualización")
        waitToast("No se pudo buscar actualizaciones")
    }

    @Test
    fun updateOfferAtStartSnoozesAndManualCheckOffersAgain() {
        // The update dialog appears at app start, before login.
        rule.waitForText("Nueva versión disponible")
        rule.waitForText("Versión 1.4")
        click("MÁS TARDE")
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
        // "MÁS TARDE" snoozes the offer, so it is not shown again after signing in.
        assertFalse(shows("Nueva versión disponible"))
        rule.onAllNodesWithContentDescription("Configuración").onFirst().performClick()
        // A manual check from settings offers the update again despite the snooze.
        click("Buscar actualización")
        rule.waitForText("Nueva versión disponible")
    }

    @Test
    fun updateDownloadsChecksAndInstallsThroughTheFileProvider() {
        // Without permission to install packages, "PERMITIR" must send the user to the
        // unknown-sources settings.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        click("ACTUALIZAR")
        click("PERMITIR")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Moving back to STARTED and then RESUMED stands for the user returning from settings with
        // the permission granted.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        var install: Intent? = null
        // nextStartedActivity removes each intent it returns, so polling waits for the install
        // intent after the settings one.
        rule.waitUntil(15_000) { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The downloaded APK is handed to the installer through the FileProvider under updates/,
        // named after version 4.
        assertEquals("content://cl.renribex.fileprovider/updates/renribex-4.apk", install!!.data.toString())
    }

    @Test
    fun updateWithBadChecksumOffersRetry() {
        click("ACTUALIZAR")
        // A checksum mismatch ends the download with a retry button and the mismatch message.
        rule.waitForText("REINTENTAR")
        rule.waitForText("La huella del archivo no coincide", substring = true)
    }

    @Test
    fun expiryLabelRules() {
        val now = 1_767_225_600_000L // 1 de enero de 2026, 00:00 UTC
        val day = 86_400L
        // Both a null and a "0" expiry mean there is none, and no warning.
        assertEquals(ExpirationInfo("Sin vencimiento", false), AccountFormat.expirationInfo(null, now))
        assertEquals(ExpirationInfo("Sin vencimiento", false), AccountFormat.expirationInfo("0", now))
        // Expiry is given in epoch seconds as a string: now / 1000 + 30 days is 30 days left and
        // no warning.
        assertEquals(ExpirationInfo("31 de enero de 2026 (quedan 30 días)", false), AccountFormat.expirationInfo("${now / 1000 + 30 * day}", now))
        // Two days left turns the warning on.
        assertEquals(ExpirationInfo("3 de enero de 2026 (quedan 2 días)", true), AccountFormat.expirationInfo("${now / 1000 + 2 * day}", now))
        // Sixty seconds left is still shown as one day.
        assertEquals(ExpirationInfo("1 de enero de 2026 (quedan 1 día)", true), AccountFormat.expirationInfo("${now / 1000 + 60}", now))
        // A day in the past reads as expired on the previous day, with the warning on.
        assertEquals(ExpirationInfo("Vencida el 31 de diciembre de 2025", true), AccountFormat.expirationInfo("${now / 1000 - day}", now))
    }

    @Test
    fun updateOfferRules() {
        val update = AppUpdate(4, "1.4", Stubs.update.apkUrl, "0".repeat(64), emptyList(), minVersionCode = 0)
        // No offer when the installed version code already equals the manifest's version.
        assertNull(UpdateParser.decide(update, currentVersionCode = 4, snoozed = false))
        assertEquals(false, UpdateParser.decide(update, 3, snoozed = false)?.mandatory)
        assertNull(UpdateParser.decide(update, 3, snoozed = true))
        // A minVersionCode above the installed 3 makes the offer mandatory, so a snooze does not
        // hide it.
        assertEquals(true, UpdateParser.decide(update.copy(minVersionCode = 4), 3, snoozed = true)?.mandatory)
        // Snooze lasts 24 h for that version; the manifest is cached 12 h.
        var now = 1_000_000_000L
        // The clock lambda reads the local now, so changing now moves the repository's time.
        val repo = UpdateRepository(app, Stubs.update.manifestUrl, 3) { now }
        runBlocking {
            val offer = repo.checkOnStart()!!
            repo.snooze(offer.update)
            now += 23 * 3_600_000L
            // 23 h after the snooze, the start check still offers nothing.
            assertNull(repo.checkOnStart())
            now += 2 * 3_600_000L
            // At 25 h the snooze has ended and the offer comes back.
            assertNotNull(repo.checkOnStart())
            // A file whose SHA-256 differs is refused and not kept.
            val error = runCatching { repo.download(update) {} }.exceptionOrNull()
            assertEquals("La huella del archivo no coincide", error?.message)
            // The rejected APK must also be deleted from the cache.
            assertFalse(java.io.File(app.cacheDir, "updates/renribex-4.apk").exists())
        }
    }
}
