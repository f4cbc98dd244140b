package cl.renribex.core.ui.detail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

import cl.renribex.data.model.Movie
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.PosterCard

internal object ComposableSingletonsDetailExtrasKt {
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function4<TmdbPerson, Function0<Unit>, Composer, Int, Unit> = composableLambdaInstance(-833456851, false) { person: TmdbPerson, onClick: Function0<Unit>, composer: Composer, changed: Int ->
        var changed = changed
        if ((changed and 0x000000E) == 0) {
            changed = changed or if (composer.changed(person)) 0x00000004 else 0x00000002
        }
        if ((changed and 0x0000070) == 0) {
            changed = changed or if (composer.changedInstance(onClick)) 0x00000020 else 0x00000010
        }
        if ((changed and 0x00002DB) != 0x00000092 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-833456851, changed, -1, "cl.renribex.core.ui.detail.ComposableSingletons\$DetailExtrasKt.lambda-1.<anonymous> (DetailExtras.kt:61)")
            }
            CastChip(person, onClick, composer, changed and 0x0E or (changed and 0x70))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function4<TmdbPerson, Function0<Unit>, Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal var lambda_2: Function4<Movie, Function0<Unit>, Composer, Int, Unit> = composableLambdaInstance(-1603683993, false) { movie: Movie, onClick: Function0<Unit>, composer: Composer, changed: Int ->
        var changed = changed
        if ((changed and 0x000000E) == 0) {
            changed = changed or if (composer.changed(movie)) 0x00000004 else 0x00000002
        }
        if ((changed and 0x0000070) == 0) {
            changed = changed or if (composer.changedInstance(onClick)) 0x00000020 else 0x00000010
        }
        if ((changed and 0x00002DB) != 0x00000092 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1603683993, changed, -1, "cl.renribex.core.ui.detail.ComposableSingletons\$DetailExtrasKt.lambda-2.<anonymous> (DetailExtras.kt:110)")
            }
            PosterCard(movie, null, onClick, 0.0f, 0.0f, null, null, composer, changed and 0x0E or (changed shl 3 and 0x00000380), 122)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function4<Movie, Function0<Unit>, Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(1729519376, false) { composer: Composer, changed: Int ->
        if ((changed and 0x0000000B) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1729519376, changed, -1, "cl.renribex.core.ui.detail.ComposableSingletons\$DetailExtrasKt.lambda-3.<anonymous> (DetailExtras.kt:154)")
            }
            // Renders no content
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
