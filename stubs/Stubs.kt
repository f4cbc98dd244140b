/*
 * Entry point of the stand-ins, for tests and for the start command (StartApp): starts the stub
 * servers for the Xtream provider, TMDB and the update origin, points the app at them through the
 * JVM system properties its fixed origins read (renribex.server, renribex.update,
 * renribex.tmdb.api, renribex.tmdb.images), installs the AndroidKeyStore stand-in and, under
 * Robolectric, the device's decoders. Nothing in src/main calls this.
 */
package cl.renribex.stubs

import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

object Stubs {
    /** Accounts in stubs/xtream-data.json. */
    const val USER = "demo"
    const val PASSWORD = "demo123"
    const val TRIAL_USER = "prueba"
    const val TRIAL_PASSWORD = "prueba123"
    const val EXPIRED_USER = "vencido"
    const val EXPIRED_PASSWORD = "vencido123"
    const val BANNED_USER = "bloqueado"
    const val BANNED_PASSWORD = "bloqueado123"
    /** A password that needs percent-encoding in stream paths. */
    const val ODD_USER = "maria.jose"
    const val ODD_PASSWORD = "c1@ve ñ/?&"

    private var servers: Triple<StubXtreamServer, StubTmdbServer, StubUpdateServer>? = null

    val xtream: StubXtreamServer get() = started().first
    val tmdb: StubTmdbServer get() = started().second
    val update: StubUpdateServer get() = started().third

    private fun started() = servers ?: error("Stubs.startAll() has not run")

    /**
     * Starts the three servers once (later calls reuse them), sets the system properties, installs
     * the AndroidKeyStore provider and, inside a Robolectric sandbox, registers the decoders.
     * Call it before anything reads AppConfig or builds AppContainer (e.g. in @Before).
     */
    @JvmStatic
    @Synchronized
    fun startAll(): Stubs {
        if (servers == null) {
            val x = StubXtreamServer().also { it.start() }
            val t = StubTmdbServer().also { it.start() }
            val u = StubUpdateServer().also { it.start() }
            servers = Triple(x, t, u)
        }
        System.setProperty("renribex.server", xtream.baseUrl)
        System.setProperty("renribex.update", update.manifestUrl)
        System.setProperty("renribex.tmdb.api", tmdb.apiBase)
        System.setProperty("renribex.tmdb.images", tmdb.imageBase)
        StubAndroidKeyStore.register()
        if (underRobolectric()) registerDevice()
        return this
    }

    /** Decoders for ExoPlayer (Robolectric clears them after each test; repeating is harmless). */
    @JvmStatic
    fun registerDevice() = StubMediaCodecs.register()

    /** Stops the servers and clears the properties (the next startAll() starts new ones). */
    @JvmStatic
    @Synchronized
    fun stopAll() {
        servers?.let { (x, t, u) -> x.stop(); t.stop(); u.stop() }
        servers = null
        listOf("renribex.server", "renribex.update", "renribex.tmdb.api", "renribex.tmdb.images").forEach(System::clearProperty)
    }

    private fun underRobolectric() =
        Stubs::class.java.classLoader?.javaClass?.name?.startsWith("org.robolectric.") == true
}

/**
 * JUnit rule that runs [Stubs.startAll] before the test; give it a lower order than a rule that
 * launches the app, e.g. `@get:Rule(order = 0) val stubs = StubsRule()` before
 * `@get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()`.
 */
class StubsRule : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            Stubs.startAll()
            base.evaluate()
        }
    }
}
