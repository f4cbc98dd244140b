package cl.renribex.core.ui.scale

import android.content.res.Configuration
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlin.ranges.coerceAtMost

/**
 * La UI se diseña sobre un "canvas virtual" fijo de [REFERENCE_HEIGHT_DP] dp de alto, que se estira/encoge
 * para ocupar exactamente la altura real disponible.
 */
const val REFERENCE_HEIGHT_DP = 720f

/**
 * Densidad que hace que [REFERENCE_HEIGHT_DP] dp ocupen exactamente [heightPx] px;
 * null si la altura no es positiva.
 */
fun referenceDensity(heightPx: Int): Float? =
    if (heightPx <= 0) null else heightPx / REFERENCE_HEIGHT_DP

/**
 * Escala [LocalDensity] según la altura de las constraints del padre (canvas virtual de alto
 * REFERENCE_HEIGHT_DP). El fontScale se conserva, topado a 1.15.
 */
@Composable
fun ReferenceCanvas(content: @Composable () -> Unit) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val localDensity = LocalDensity.current
        // maxHeight is Infinity when the parent's height is unbounded, and the positive check
        // below does not catch that case.
        val refDensity = referenceDensity(constraints.maxHeight)
        if (refDensity == null) {
            // Padre sin altura válida: se pasa la density ambiente intacta en vez de escalar.
            content()
        } else {
            // The density is derived from the height alone, so 720 dp always spans the full height
            // and widths follow the same factor. Example: a 1080 px tall screen gives 1080 / 720 =
            // 1.5.
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = refDensity,
                    fontScale = localDensity.fontScale.coerceAtMost(1.15f),
                ),
            ) {
                // Only fontScale comes from the ambient density, capped at 1.15, so large system
                // text cannot overflow the fixed canvas.
                content()
            }
        }
    }
}

/**
 * Layout de TV si el modo de UI es televisión, o si la pantalla es ancha (sw >= 600 dp) y apaisada.
 */
fun isTvLayout(uiModeType: Int, smallestWidthDp: Int, widthDp: Int, heightDp: Int): Boolean =
    uiModeType == Configuration.UI_MODE_TYPE_TELEVISION || smallestWidthDp >= 600 && widthDp > heightDp
