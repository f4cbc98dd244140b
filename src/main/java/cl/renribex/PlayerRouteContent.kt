/*
 * Sets up playback from the route arguments and the session account. It decodes kind, id, ext,
 * title and the optional series and resume values, then creates the PlayerViewModel. It wires
 * exit, channel-switch and next-episode callbacks into PlayerScreen. Live playback gets the shared
 * channel queue; episodes with a series id get a loader for the following episode. Switching
 * channels or episodes replaces the current player entry.
 */
package cl.renribex

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.SeriesInfoLoad
import cl.renribex.data.source.SeriesInfoSource
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.feature.player.NextEpisodeInfo
import cl.renribex.feature.player.PlayerScreen
import cl.renribex.feature.player.PlayerViewModel
import cl.renribex.feature.player.PlayerViewModelFactory
import cl.renribex.feature.player.QueuedChannel
import cl.renribex.feature.series.nextEpisodeAfter
import cl.renribex.feature.series.toPlayTarget

/**
 * Player destination content. Without a signed-in account it pops back; otherwise it reads the
 * route arguments, builds the PlayerViewModel and shows the PlayerScreen.
 */
internal class PlayerRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val account = container.sessionRepository.account.value ?: run {
            LaunchedEffect(Unit) { nav.popBackStack() }
            return
        }
        val args = backStackEntry.arguments
        // A missing kind means LIVE. A name that is not a PlayKind constant makes valueOf throw.
        val kind = PlayKind.valueOf(args?.getString("kind") ?: PlayKind.LIVE.name)
        val id = args?.getLong("id") ?: 0L
        // A blank ext becomes null; any other value is URL-decoded.
        val ext: String? = (args?.getString("ext") ?: "").takeIf { it.isNotBlank() }?.let(Uri::decode)
        val title: String = Uri.decode(args?.getString("title") ?: "")
        // A non-positive seriesId means none; null disables next-episode auto-advance.
        val seriesId: Long? = (args?.getLong("seriesId") ?: -1L).takeIf { it > 0L }
        // A non-positive startAt means no resume position.
        val startAt: Long? = (args?.getLong("startAt") ?: -1L).takeIf { it > 0L }
        // Created once per back stack entry. Channel and episode switches navigate to a new entry,
        // so each switch gets its own view model.
        val vm: PlayerViewModel = viewModel(
            factory = PlayerViewModelFactory(
                kind, title, id, ext, seriesId, startAt,
                historyStore = container.historyStore,
                appScope = container.appScope,
                playbackPrefsStore = container.playbackPrefsStore,
                catalogRepository = container.catalogRepository(account),
                epgSource = container.epgSource(account)
            )
        )
        val onBack: () -> Unit = { nav.popBackStack() }
        // LIVE only: the channel queue; switching channels replaces the current player entry.
        val liveEngineStore = container.liveEngineStore
        // Non-live kinds pass a null queue to the screen.
        val liveChannelQueue = if (kind == PlayKind.LIVE) container.liveChannelQueue else null
        val onSwitchChannel: (QueuedChannel) -> Unit = { next ->
            nav.navigate(Routes.player(PlayTarget(kind = PlayKind.LIVE, id = next.id, ext = next.ext, title = next.title))) {
                // The pattern is the player route template, so popUpTo with inclusive removes the
                // current player entry and the new one takes its place.
                popUpTo("player/{kind}/{id}?ext={ext}&title={title}&seriesId={seriesId}&startAt={startAt}") { inclusive = true }
            }
        }
        // Episodes with a known series resolve the episode that follows this one.
        val nextEpisode: (suspend () -> NextEpisodeInfo?)? =
            if (kind == PlayKind.EPISODE && seriesId != null) suspend nextEpisode@{
                // Any load result other than Ready, or a null info, makes the loader return null,
                // so no next episode is offered.
                val info = when (val load = SeriesInfoSource(container.seriesRemote(account), container.cache).seriesInfo(seriesId)) {
                    is SeriesInfoLoad.Ready -> load.info
                    else -> null
                } ?: return@nextEpisode null
                // A null from nextEpisodeAfter, given the seasons map and this episode's id, also
                // ends with null.
                val next = nextEpisodeAfter(info.episodesBySeason, id) ?: return@nextEpisode null
                // The code label joins season and number, e.g. season 2, episode 5 gives "T2:E5".
                NextEpisodeInfo(
                    target = next.toPlayTarget(seriesId),
                    code = "T${next.season}:E${next.number}",
                    title = CatalogRules.episodeMobileDisplayTitle(info.name, next.title, next.number)
                )
            } else null
        PlayerScreen(
            viewModel = vm,
            account = account,
            kind = kind,
            id = id,
            ext = ext,
            onExit = onBack,
            nextEpisodeLoader = nextEpisode,
            onPlayNextEpisode = { next ->
                nav.navigate(Routes.player(next.target)) {
                    // As with channel switching, the finished episode's entry is popped, so back
                    // does not return to the previous episode.
                    popUpTo("player/{kind}/{id}?ext={ext}&title={title}&seriesId={seriesId}&startAt={startAt}") { inclusive = true }
                }
            },
            liveEngineStore = liveEngineStore,
            channelQueue = liveChannelQueue,
            onSwitchChannel = onSwitchChannel
        )
    }
}
