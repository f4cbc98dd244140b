package cl.renribex.core.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight

import cl.renribex.core.ui.theme.mtAccent

internal object ComposableSingletonsDetailHeroKt {
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-69618640, false) { rowScope: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x00000051) != 0x00000010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-69618640, changed, -1, "cl.renribex.core.ui.detail.ComposableSingletons\$DetailHeroKt.lambda-1.<anonymous> (DetailHero.kt:549)")
            }
            Text("CERRAR", null, mtAccent, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0x00030006, 0, 131034)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function3<RowScope, Composer, Int, Unit>
}
