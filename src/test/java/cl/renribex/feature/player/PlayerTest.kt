/*
 * Drives the player feature through the real MainActivity under Robolectric against the stubbed
 * services of AppStubsRule, then checks the pure rules behind it: retry supervision, the
 * live-engine watchdog, track labels and selection, and double-tap seeking. The end-to-end tests
 * sign in and navigate to a route. They then step the main looper and the Compose clock with
 * playUntil until the expected state appears. They read back the ExoPlayer found in the view tree,
 * the stub Xtream server's request log and the app container's stores. The rule tests call the
 * classes directly with explicit millisecond timestamps, so every timeout they check is exact.
 */
package cl.renribex.feature.player

import android.media.MediaCodec
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import cl.renribex.AppStubsRule
import cl.renribex.container
import cl.renribex.MainActivity
import cl.renribex.Routes
import cl.renribex.data.local.PlaybackPrefs
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.leavePlayer
import cl.renribex.login
import cl.renribex.nav
import cl.renribex.screenTexts
import cl.renribex.stubs.StubMediaCodecs
import cl.renribex.stubs.Stubs
import cl.renribex.waitForText
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Order 0 makes the stubs the outer rule, so they are in place before the Compose rule
     * launches MainActivity and are removed only after it finishes.
     */
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @After fun leavePlayer() = rule.leavePlayer()

    /**
     * Channel 101 without an extension; the VLC test opens it twice so the second open meets the
     * preference stored by the first.
     */
    private val live101 = PlayTarget(PlayKind.LIVE, 101, null, "Entretenimiento Uno HD")

    // ---- helpers ----

    /** Lets the player's (fake) clock run in small steps until [done]. */
    private fun playUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        // The deadline uses wall time because the loop itself moves the fake clocks forward; the
        // failure message lists the screen's texts to show where it got stuck.
        val until = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > until) throw AssertionError("$what; the screen has: ${rule.screenTexts()}")
            // Each pass advances Robolectric's looper and then the Compose clock by 50 ms, so
            // posted callbacks and animations both move on.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            rule.mainClock.advanceTimeBy(50)
            // A short real sleep gives work running on other threads real time to progress between
            // fake-clock steps.
            Thread.sleep(10)
            rule.waitForIdle()
        }
    }

    /**
     * Checks for an exact element of the screen's texts, not a substring, since the tests treat
     * screenTexts as a collection of whole strings.
     */
    private fun shows(text: String) = text in rule.screenTexts()

    /**
     * Searches the unmerged tree so text inside a merged button is still found, and clicks the
     * first match; it fails if nothing matches.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true)[0].performClick()
    private fun clickIcon(description: String) = rule.onAllNodesWithContentDescription(description)[0].performClick()

    /** The ExoPlayer behind the screen's PlayerView, if it shows one. */
    private fun exo(): ExoPlayer? {
        // Depth-first search from the decor view that returns the first PlayerView met, checking a
        // view itself before its children.
        fun find(v: View): PlayerView? = v as? PlayerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Returns null when no PlayerView is on screen, which the VLC test relies on to tell that
        // ExoPlayer is not in use.
        return find(rule.activity.window.decorView)?.player as ExoPlayer?
    }

    private fun playUntilReady() = playUntil("ExoPlayer not READY") { exo()?.playbackState == Player.STATE_READY }

    /**
     * Navigation runs on the UI thread because the NavController is driven from the main thread.
     */
    private fun open(route: String) = rule.runOnUiThread { rule.nav().navigate(route) }

    /**
     * Substring match over every logged request, so a bare tail such as "/50102.mp4" is enough.
     */
    private fun requested(path: String) = Stubs.xtream.requests.any { it.contains(path) }

    private fun signIn() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
    }

    // ---- jobs through the app ----

    @Test
    fun playsLiveChannelWithProgrammeAndCountsThePlay() {
        signIn()
        open(Routes.player(live101))
        // The "Conectando…" overlay is expected before playback starts and must be gone once
        // ExoPlayer is READY.
        rule.waitForText("Conectando…")
        playUntilReady()
        assertTrue(requested("/live/${Stubs.USER}/${Stubs.PASSWORD}/101.m3u8"))
        assertTrue(!shows("Conectando…"))
        // Tapping the root brings up the controls, where the live badge and the programme line are
        // shown.
        rule.onRoot().performClick()
        rule.waitForText("EN VIVO")
        // Matches a programme line such as "Noticias · 20:00 - 21:00": a title, a middle dot, then
        // a start and an end time.
        val programme = Regex(".+ · \\d\\d:\\d\\d - \\d\\d:\\d\\d")
        assertTrue(rule.screenTexts().any(programme::matches))
        // Polled rather than asserted once, so the recording may happen after playback begins.
        playUntil("channel play not recorded") { rule.container.historyStore.topChannels(5).any { it.id == 101L } }
    }

    @Test
    fun playsMovieFromItsPageAndSavesThePositionOnExit() {
        signIn()
        // The extension in the target becomes the file suffix of the stream URL, here 1001.mp4.
        open(Routes.movie(PlayTarget(PlayKind.MOVIE, 1001, "mp4", "Duna: Parte Dos (2024)")))
        rule.waitForText("REPRODUCIR")
        click("REPRODUCIR")
        playUntilReady()
        assertTrue(requested("/movie/${Stubs.USER}/${Stubs.PASSWORD}/1001.mp4"))
        rule.onRoot().performClick()
        // The stub sample lasts 2 s, so "00:02" is its duration shown in the controls.
        playUntil("duration not shown") { shows("00:02") }
        // Back must return to the movie page, and leaving playback is what stores the resume
        // position.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("REPRODUCIR")
        playUntil("position not saved") { rule.container.historyStore.positionFor(PlayKind.MOVIE, 1001) != null }
    }

    @Test
    fun supervisorRetriesGivesUpAndRetriesOnRequest() {
        signIn()
        // No stub serves id 9999, so playback fails and the supervisor's retries show as "n/3".
        open(Routes.player(PlayTarget(PlayKind.MOVIE, 9999, "mp4", "No existe")))
        playUntil("no retry") { shows("Reintentando (1/3)…") }
        playUntil("no give up") { shows("No se pudo reproducir este contenido") }
        // After giving up, REINTENTAR restarts the count, so "1/3" has to appear again.
        click("REINTENTAR")
        playUntil("no fresh retries") { shows("Reintentando (1/3)…") }
        // An "avi" target goes straight to the unsupported-format message, matching the rule in
        // supervisorTimesOutRetriesAndGivesUp.
        open(Routes.player(PlayTarget(PlayKind.MOVIE, 9998, "avi", "Formato")))
        playUntil("no unsupported-format message") { shows("Formato no compatible") }
    }

    @Test
    fun playsEpisodeFromSeriesPageAndStartsAtStartAt() {
        signIn()
        open(Routes.series(PlayTarget(PlayKind.SERIES, 501, null, "La Casa de Papel (2017)")))
        rule.waitForText("EPISODIOS")
        // On the series page REPRODUCIR plays the first episode, 50101.
        click("REPRODUCIR")
        playUntilReady()
        assertTrue(requested("/series/${Stubs.USER}/${Stubs.PASSWORD}/50101.mp4"))
        // startAtMs asks the second episode to begin at 1 s, which the position check below
        // confirms.
        open(Routes.player(PlayTarget(PlayKind.EPISODE, 50102, "mp4", "Imprudencias letales", 501), startAtMs = 1_000))
        playUntil("episode 2 not requested") { requested("/50102.mp4") }
        playUntilReady()
        assertTrue(exo()!!.currentPosition >= 1_000)
    }

    @Test
    fun liveFallsBackToVlcOnDecoderErrorAndStartsThereNextTime() {
        // The CodecException constructor is not public, so reflection builds one with error code 0
        // for the fake decoder to throw.
        val codecError = ReflectionHelpers.callConstructor(
            MediaCodec.CodecException::class.java,
            ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(String::class.java, "broken"),
        )
        // Registers an AVC decoder whose configuration always throws, so every ExoPlayer attempt
        // at H.264 video fails.
        ShadowMediaCodec.addDecoder(StubMediaCodecs.AVC_DECODER, ShadowMediaCodec.CodecConfig(150_000, 150_000) { _, _ -> throw codecError })
        signIn()
        open(Routes.player(live101))
        // The decoder failure must make the app store a VLC preference for channel 101.
        playUntil("VLC did not take over") { rule.container.liveEngineStore.prefersVlc(101) }
        // With VLC playing there is no PlayerView, so exo() is null, and the connecting overlay is
        // gone.
        assertTrue(exo() == null && !shows("Conectando…"))
        rule.runOnUiThread { rule.nav().popBackStack() }
        open(Routes.player(live101))
        rule.waitForText("Conectando…")
        // On the second open the stored preference sends playback to VLC from the start, so
        // ExoPlayer never appears.
        assertTrue(exo() == null)
        playUntil("VLC did not play") { !shows("Conectando…") }
    }

    @Test
    fun transportPausesSeeksAndHidesControls() {
        signIn()
        open(Routes.player(PlayTarget(PlayKind.MOVIE, 1002, "mp4", "Intensa-Mente 2")))
        playUntilReady()
        rule.onRoot().performClick()
        clickIcon("Pausar")
        // Once paused, playWhenReady is false and the play button is labelled "Reproducir".
        playUntil("not paused") { !exo()!!.playWhenReady && shows("Reproducir") }
        playUntil("duration not shown") { shows("00:02") }
        clickIcon("Adelantar 10 segundos")
        // A 10 s jump on the 2 s sample is clamped near its end, so 1_900 ms is the expected
        // floor.
        playUntil("no seek forward") { exo()!!.currentPosition >= 1_900 }
        clickIcon("Retroceder 10 segundos")
        // A 10 s jump back from about 2 s is clamped to the start.
        playUntil("no seek back") { exo()!!.currentPosition < 100 }
        // Waits for the controls to hide by themselves after the last interaction.
        playUntil("controls still shown") { !shows("Reproducir") }
        // A double tap at 90 % of the width falls on the forward side, as seekSideForTap maps 290
        // of 300 to FORWARD, and shows "+10 s".
        rule.onRoot().performTouchInput { doubleClick(Offset(width * 0.9f, centerY)) }
        rule.waitForText("+10 s")
        // One more tap soon after the double tap adds another 10 s instead of starting over.
        rule.onRoot().performTouchInput { click(Offset(width * 0.9f, centerY)) }
        rule.waitForText("+20 s")
    }

    @Test
    fun pictureInPictureHidesTheControlsUntilItIsLeft() {
        signIn()
        open(Routes.player(PlayTarget(PlayKind.MOVIE, 1104, "mp4", "Sonic 3: La Película")))
        playUntilReady()
        rule.onRoot().performClick()
        clickIcon("Ventana flotante")
        // Robolectric marks the activity as in PiP as soon as it is requested, before any
        // mode-change callback.
        assertTrue(rule.activity.isInPictureInPictureMode)
        // Robolectric only records the request: the test answers it as the system would.
        fun pip(on: Boolean) = rule.runOnUiThread { rule.activity.onPictureInPictureModeChanged(on, rule.activity.resources.configuration) }
        // The finally block always reports PiP as left, so the activity does not stay in PiP when
        // an assertion fails.
        try {
            pip(true)
            playUntil("controls shown in PiP") { !shows("Ventana flotante") }
            rule.onRoot().performClick()
            // In PiP a tap neither brings the controls back nor pauses playback.
            assertTrue(!shows("Ventana flotante") && exo()!!.playWhenReady)
        } finally {
            pip(false)
        }
        playUntil("controls not back after PiP") { shows("Ventana flotante") }
    }

    @Test
    fun audioChoiceIsSavedAndAppliedOnTheNextStart() {
        signIn()
        val movie = PlayTarget(PlayKind.MOVIE, 1003, "mp4", "Deadpool y Wolverine")
        open(Routes.player(movie))
        playUntilReady()
        // The ViewModel is taken from the current back-stack entry, the same owner the screen
        // uses, so this is the screen's instance.
        val vm = ViewModelProvider(rule.nav().currentBackStackEntry!!)[PlayerViewModel::class.java]
        // single() requires the stub sample to expose exactly one audio option.
        val audio = TrackListMapper.options(exo()!!.currentTracks, C.TRACK_TYPE_AUDIO).single()
        rule.runOnUiThread {
            // Injects a second, English option so the Audio menu has something to switch to.
            vm.onTracksChanged(listOf(audio, audio.copy(language = "en", displayLabel = "Inglés", isSelected = false)), emptyList())
        }
        rule.onRoot().performClick()
        click("Audio")
        rule.waitForText("Inglés")
        click("Inglés")
        val file = File(rule.activity.filesDir, "playback_prefs.json")
        // The choice is polled from the prefs JSON in filesDir until audioLanguage holds "en".
        playUntil("choice not saved") { file.exists() && file.readText().contains("\"audioLanguage\":\"en\"") }
        rule.runOnUiThread { rule.nav().popBackStack() }
        open(Routes.player(movie))
        // A fresh player must start with English as its preferred audio language from the saved
        // prefs.
        playUntil("saved language not applied") { exo()?.trackSelectionParameters?.preferredAudioLanguages == listOf("en") }
    }

    @Test
    fun zapsThroughTheCatalogueQueueReplacingThePlayerRoute() {
        signIn()
        // Starts playback from the live catalogue so the channel queue comes from that list.
        click("En vivo")
        rule.waitForText("Telenovelas HD")
        click("Telenovelas HD")
        playUntilReady()
        rule.onRoot().performClick()
        clickIcon("Canales")
        click("Fútbol Total HD")
        playUntil("not switched") { requested("/live/${Stubs.USER}/${Stubs.PASSWORD}/202.m3u8") }
        // The player route is replaced in place: the current entry holds the new channel id 202
        // and the one below it is still the catalogue, not the previous player.
        assertEquals(202L, rule.nav().currentBackStackEntry!!.arguments!!.getLong("id"))
        assertTrue(rule.nav().previousBackStackEntry!!.destination.route!!.startsWith("catalog"))
        // The channel after 202 in the queue is where a left swipe must lead.
        val next = rule.container.liveChannelQueue.neighbor(202, 1)!!.id
        rule.onRoot().performTouchInput { swipeLeft() }
        playUntil("swipe did not switch") { rule.nav().currentBackStackEntry!!.arguments!!.getLong("id") == next }
    }

    @Test
    fun nextEpisodeCardCountsDownAndCancels() {
        signIn()
        open(Routes.player(PlayTarget(PlayKind.EPISODE, 50101, "mp4", "Efectuar lo acordado", 501)))
        // Lets the 2 s episode play to its end.
        playUntil("episode did not end") { exo()?.playbackState == Player.STATE_ENDED }
        val vm = ViewModelProvider(rule.nav().currentBackStackEntry!!)[PlayerViewModel::class.java]
        // The sample is 2 s long and the card is for episodes over a minute: the screen is told of a long one.
        rule.runOnUiThread { vm.onPosition(2_820_000, 2_820_000) }
        rule.waitForText("Siguiente episodio · T1:E2")
        // The card counts down from 3 before opening the next episode.
        rule.waitForText("Ver ahora (3)")
        click("Cancelar")
        playUntil("card not hidden") { !shows("Siguiente episodio · T1:E2") }
        // Moving back to 60 s and then to the end again re-arms the cancelled card.
        rule.runOnUiThread { vm.onPosition(60_000, 2_820_000) }
        rule.waitForIdle()
        rule.runOnUiThread { vm.onPosition(2_820_000, 2_820_000) }
        rule.waitForText("Siguiente episodio · T1:E2")
        // Without another click, the countdown ends by requesting episode 50102.
        playUntil("next episode not opened") { requested("/series/${Stubs.USER}/${Stubs.PASSWORD}/50102.mp4") }
    }

    // ---- rules ----

    @Test
    fun supervisorTimesOutRetriesAndGivesUp() {
        val vod = PlaybackSupervisor(isLive = false, extension = "mp4").apply { start(0) }
        // A VOD start gives 8 s to become ready: 7_999 ms is still fine and 8_000 ms asks for the
        // first retry with no resume position.
        assertEquals(SupervisorAction.None, vod.tick(7_999))
        assertEquals(SupervisorAction.Retry(1, null), vod.tick(8_000))
        val live = PlaybackSupervisor(isLive = true, extension = null).apply { start(0) }
        // Live streams get 12 s before the first retry.
        assertEquals(SupervisorAction.None, live.tick(11_999))
        assertEquals(SupervisorAction.Retry(1, null), live.tick(12_000))
        // Stuck buffering 15 s after playing: retry where it was (live never resumes a position).
        vod.apply { start(10_000); onReady(11_000, 5_000); onPosition(7_000); onBuffering(20_000) }
        // Buffering since 20_000 times out 15 s later, at 35_000. The attempt count goes on from 1
        // to 2 because start does not reset it, and the last position, 7_000, is the resume point.
        assertEquals(SupervisorAction.None, vod.tick(34_999))
        assertEquals(SupervisorAction.Retry(2, 7_000), vod.tick(35_000))
        live.apply { start(0); onReady(1_000, 5_000); onBuffering(2_000) }
        // Buffering since 2_000 retries at 17_000 with a null position.
        assertEquals(SupervisorAction.Retry(2, null), live.tick(17_000))
        assertEquals(SupervisorAction.Retry(3, null), live.onError(18_000))
        // After the third retry the next error gives up with FAILED.
        assertEquals(SupervisorAction.GiveUp(GiveUpReason.FAILED), live.onError(19_000))
        // 30 s of smooth playback forgets the attempts.
        vod.apply { start(40_000); onReady(41_000, 0) }
        // Ready since 41_000 and ticked 30 s later, so the attempt count returns to 0.
        vod.tick(71_000)
        assertEquals(0, vod.attempt)
        // "AVI" gives up at once as unsupported, so the extension check ignores case.
        assertEquals(SupervisorAction.GiveUp(GiveUpReason.UNSUPPORTED_FORMAT), PlaybackSupervisor(false, "AVI").onError(0))
    }

    @Test
    fun watchdogSwitchesOnlyWithVideoBufferAndNoFirstFrame() {
        val dog = LiveEngineWatchdog().apply { start(0); onTracks(hasVideo = true) }
        // Before 8_000 ms after start it never switches; at 8_000 the second argument must reach
        // at least 3_000.
        assertTrue(!dog.shouldSwitch(7_999, 5_000))
        assertTrue(!dog.shouldSwitch(8_000, 2_999))
        assertTrue(dog.shouldSwitch(8_000, 3_000))
        dog.onTracks(hasVideo = false)
        // Without video tracks it never switches.
        assertTrue(!dog.shouldSwitch(9_000, 5_000))
        dog.apply { onTracks(true); onFirstFrame(); onReady() }
        // Once the first frame has been rendered and playback is ready, it no longer switches.
        assertTrue(!dog.shouldSwitch(9_000, 5_000))
        dog.apply { start(10_000); onTracks(true); stop() }
        // After stop it does not switch however long it waits.
        assertTrue(!dog.shouldSwitch(30_000, 5_000))
        // Within 3990..4010 exactly 4001 to 4005 are treated as decoder errors.
        assertEquals(listOf(4001, 4002, 4003, 4004, 4005), (3990..4010).filter(LiveEngineWatchdog::isDecoderError))
    }

    @Test
    fun trackLabelsAndSavedPreferenceResolution() {
        // The language code and track name give the base label, with the regional and forced parts
        // combined in brackets.
        assertEquals("Español (Latino, Forzados)", TrackLabels.displayLabel("es", "Español Latino", true, 1))
        assertEquals("Español (España)", TrackLabels.displayLabel("spa", "Castellano", false, 1))
        // With no language code, the English track name alone still yields "Inglés".
        assertEquals("Inglés", TrackLabels.displayLabel(null, "English", false, 2))
        // An unknown code with no name falls back to a numbered label from the last argument.
        assertEquals("Pista 3", TrackLabels.displayLabel("xx", null, false, 3))
        fun audio(lang: String) = Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage(lang).build()
        // Two handled English tracks and one French track of an unsupported type; the second
        // English track is selected.
        val group = Tracks.Group(
            TrackGroup(audio("en"), audio("en"), audio("fr")), false,
            intArrayOf(C.FORMAT_HANDLED, C.FORMAT_HANDLED, C.FORMAT_UNSUPPORTED_TYPE), booleanArrayOf(false, true, false),
        )
        val options = TrackListMapper.options(Tracks(listOf(group)), C.TRACK_TYPE_AUDIO)
        // The unsupported French track is left out, and a repeated label gets a number, as in
        // "Inglés 2".
        assertEquals(listOf("Inglés", "Inglés 2"), options.map { it.displayLabel })
        assertEquals(listOf(false, true), options.map { it.isSelected })

        // With default prefs the audio language resolves to "es".
        assertEquals("es", TrackSelectionResolver.resolveAudioLanguage(PlaybackPrefs()))
        assertEquals("en", TrackSelectionResolver.resolveAudioLanguage(PlaybackPrefs(audioLanguage = "en")))
        fun text(lang: String, forced: Boolean) = options[0].copy(language = lang, isForced = forced)
        val forcedSpanish = listOf(text("es", true), text("spa", true))
        // With default prefs, when only forced Spanish subtitles exist, Spanish subtitles are
        // enabled.
        assertEquals(SubtitleChoice.Enabled("es"), TrackSelectionResolver.resolveSubtitleChoice(PlaybackPrefs(), forcedSpanish))
        // Adding a non-forced Spanish track changes the result to disabled.
        assertEquals(SubtitleChoice.Disabled, TrackSelectionResolver.resolveSubtitleChoice(PlaybackPrefs(), forcedSpanish + text("es", false)))
        assertEquals(SubtitleChoice.Disabled, TrackSelectionResolver.resolveSubtitleChoice(PlaybackPrefs(subtitlesEnabled = false), forcedSpanish))
        // With subtitles turned on and "en" saved, the saved language is used even with no tracks
        // listed.
        assertEquals(
            SubtitleChoice.Enabled("en"),
            TrackSelectionResolver.resolveSubtitleChoice(PlaybackPrefs(subtitlesEnabled = true, subtitleLanguage = "en"), emptyList()),
        )
        // Applies "en" as the preferred audio language and turns off the text track type
        // altogether.
        val params = TrackSelectionResolver.applyPreferences(TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT, "en", SubtitleChoice.Disabled)
        assertEquals(listOf("en"), params.preferredAudioLanguages)
        assertTrue(C.TRACK_TYPE_TEXT in params.disabledTrackTypes)
    }

    @Test
    fun doubleTapAccumulatesAndSeeksFollowTheStream() {
        val first = DoubleTapAccumulator().next(SeekSide.FORWARD, 1_000)
        // A second forward tap 500 ms after the first adds up to 20 s, while 501 ms starts over at
        // 10.
        assertEquals(20, first.next(SeekSide.FORWARD, 1_500).totalSeconds)
        assertEquals(10, first.next(SeekSide.FORWARD, 1_501).totalSeconds)
        // A tap on the other side starts a new 10 s count.
        assertEquals(10, first.next(SeekSide.BACK, 1_200).totalSeconds)
        // On a 300 px wide view, 10 is on the back side, 150 in the middle picks no side, and 290
        // is forward.
        assertEquals(listOf(SeekSide.BACK, null, SeekSide.FORWARD), listOf(10f, 150f, 290f).map { seekSideForTap(it, 300f) })

        val vod = PlayerViewModel(PlayKind.MOVIE, "Película").apply { onPosition(5_000, 60_000) }
        // Going 10 s back from 5 s is clamped to 0.
        vod.seekBackward()
        assertEquals(0L, vod.uiState.value.pendingSeekMs)
        // seekApplied clears the pending seek before the next one.
        vod.seekApplied()
        vod.apply { onPosition(55_000, 60_000); seekForward() }
        // Going 10 s forward from 55 s in a 60 s item is clamped to the duration.
        assertEquals(60_000L, vod.uiState.value.pendingSeekMs)
        vod.apply { seekApplied(); onSeekableChanged(false); seekForward() }
        // When the stream cannot seek, a warning is shown and no seek is queued.
        assertTrue(vod.uiState.value.seekWarningVisible && vod.uiState.value.pendingSeekMs == null)
        val live = PlayerViewModel(PlayKind.LIVE, "Canal").apply { onPosition(5_000, 60_000); seekForward() }
        // A live item queues no seek at all.
        assertEquals(null, live.uiState.value.pendingSeekMs)
    }
}
