/*
 * Renders one row of an indexed lazy episode list. From the list scope and the index it looks up
 * the episode and passes its card the backdrop, a per-episode art seed, the progress and two
 * callbacks. Focus reports the episode id. A click builds a play target from the episode and the
 * series id, then passes it along with the saved resume position. Only the first row gets the
 * focus requester, so the screen can move focus straight to the first episode.
 */
package cl.renribex.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.XtEpisode

class SeriesScreenEpisodeItem(
        private val items: List<XtEpisode>,
        private val state: SeriesUiState,
        private val episodeFocusRequester: FocusRequester,
        private val onFocusEpisode: (Long) -> Unit,
        private val onPlayEpisode: (PlayTarget, Long?) -> Unit,
) {

    @Composable
    operator fun invoke(
            scope: LazyItemScope,
            index: Int,
    ) {
            val e = items[index]
            val bgUrl = state.backdrop
            // Offsets the series seed by the episode number, so each card gets its own value; for
            // example, seed 10 and episode 3 give 13.
            val artSeed = state.artSeed + e.number
            // Null when the episode has no progress entry.
            val progress = state.episodeProgress[e.id]
            var modifier: Modifier = Modifier

            if (index == 0) modifier = modifier.focusRequester(episodeFocusRequester)

            // Callback de foco recordado mientras no cambien el episodio ni el receptor.
            val onFocus: () -> Unit = remember(onFocusEpisode, e) { { onFocusEpisode(e.id) } }

            EpisodeCard(
                    e,
                    bgUrl,
                    artSeed,
                    progress,
                    modifier,
                    onFocus,
                    {
                        val stableTarget = e.toPlayTarget(state.seriesId)
                        // The resume position is null when the episode has no watch record.
                        onPlayEpisode(stableTarget, state.episodeWatch[e.id]?.resumePositionMs)
                    },
            )
    }
}
