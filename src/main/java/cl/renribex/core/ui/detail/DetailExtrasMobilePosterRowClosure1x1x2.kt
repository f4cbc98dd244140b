package cl.renribex.core.ui.detail

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget

internal class DetailExtrasMobilePosterRowClosure1x1x2(private val movies: List<Movie>, private val onOpen: Function1<PlayTarget, Unit>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        if ((changed and 0x00000070) == 0) {
            changed = changed or if (composer.changed(index)) 0x00000020 else 0x00000010
        }
        if ((changed and 0x000002D1) != 0x00000090 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-158983338, changed, -1, "cl.renribex.core.ui.detail.MobilePosterRow.<anonymous>.<anonymous>.<anonymous> (DetailExtras.kt:200)")
            }
            val movie = movies[index]
            // Click handler is remembered per movie and callback
            composer.startReplaceableGroup(1374462323)
            val invalid = composer.changed(movie) or composer.changed(onOpen)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = {
                    val target = movie.target
                    if (target != null) {
                        onOpen(target)
                    }
                }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            MobilePosterGridItem(movie.posterUrl, movie.title, movie.posterPlaceholderSeed, Modifier.width(112.dp), null, false, null, onClick as () -> Unit, composer, 3072, 112)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
