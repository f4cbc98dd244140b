/*
 * Renders one row of an indexed lazy episode list. From the list scope and the index it looks up
 * the episode and passes its card the backdrop, a per-episode art seed, the progress and two
 * callbacks. Focus reports the episode id. A click builds a play target from the episode and the
 * series id, then passes it along with the saved resume position. Only the first row gets the
 * focus requester, so the screen can move focus straight to the first episode.
 */
package cl.renribex.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.XtEpisode

class SeriesScreenEpisodeItem(
        private val items: List<XtEpisode>,
        private val state: SeriesUiState,
        private val episodeFocusRequester: FocusRequester,
        private val onFocusEpisode: Function1<Long, Unit>,
        private val onPlayEpisode: Function2<PlayTarget, Long?, Unit>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
            `$this$itemsIndexed`: LazyItemScope,
            index: Int,
            `$composer`: Composer,
            `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "C183@8439L26:LazyDsl.kt#428nma")
        var dirty = `$changed`

        // When the caller left the scope's bits undetermined, they are filled in as changed (4) or
        // unchanged (2); the next line does the same for index, using 0x20 and 0x10.
        if (`$changed` and 0xe == 0)
            dirty =
                    `$changed` or if (`$composer`.changed(`$this$itemsIndexed`)) 4
                    else 2
        if (`$changed` and 0x70 == 0) dirty = dirty or if (`$composer`.changed(index)) 0x20 else 0x10

        // The body is skipped only when the masked flags report both parameters unchanged and the
        // composer allows skipping; in every other case the row is rebuilt.
        if (dirty and 0x2db == 0x92 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                        -1091073711,
                        dirty,
                        -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)",
                )
            }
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
            `$composer`.startReplaceableGroup(1379654972)
            // Both changed() calls must run every time because each one stores its argument for
            // the next comparison; a short-circuiting || would skip storing the episode.
            val invalid = `$composer`.changed(onFocusEpisode) or `$composer`.changed(e)
            var remembered = `$composer`.rememberedValue()
            if (invalid || remembered == Composer.Empty) {
                remembered = { onFocusEpisode(e.id) }
                `$composer`.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onFocus = remembered as () -> Unit
            `$composer`.endReplaceableGroup()

            EpisodeCard(
                    e,
                    bgUrl,
                    artSeed,
                    progress,
                    modifier,
                    onFocus,
                    {
                        val stableTarget = toPlayTarget(e, state.seriesId)
                        // The resume position is null when the episode has no watch record.
                        onPlayEpisode(stableTarget, state.episodeWatch[e.id]?.resumePositionMs)
                    },
                    `$composer`,
                    0,
                    0,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
