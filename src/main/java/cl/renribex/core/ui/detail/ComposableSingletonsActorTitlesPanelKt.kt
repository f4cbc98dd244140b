package cl.renribex.core.ui.detail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsActorTitlesPanelKt {
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1419850904, false) { composer: Composer, changed: Int ->
        if ((changed and 0x0000000B) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1419850904, changed, -1, "cl.renribex.core.ui.detail.ComposableSingletons\$ActorTitlesPanelKt.lambda-1.<anonymous> (ActorTitlesPanel.kt:82)")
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
