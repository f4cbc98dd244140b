package cl.renribex.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/**
 * Columna cuyo [header] se oculta al desplazar el [content].
 *
 * El header se mide a su altura natural y se desplaza fuera de pantalla conforme el
 * content consume el scroll, vía un [NestedScrollConnection] sobre [Modifier.nestedScroll].
 * Lo que el header ocupa en pantalla se resta a la altura disponible para el content.
 */
@Composable
fun CollapsingHeaderColumn(
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // Píxeles actualmente ocultos del header (0 = visible, headerHeight = totalmente fuera).
    val hiddenPx = remember { mutableFloatStateOf(0f) }
    // Altura natural medida del header; el policy + el clamp imponen hiddenPx ∈ [0, de esta altura].
    val headerHeight = remember { floatArrayOf(0f) }

    val connection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val max = headerHeight[0]
                if (max <= 0f) return Offset.Zero
                val old = hiddenPx.floatValue
                // available.y > 0 = dedo hacia abajo = el contenido retrocede = el header vuelve;
                // available.y < 0 = dedo hacia arriba = la lista scrollea = el header se esconde.
                val new = (old - available.y).coerceIn(0f, max)
                hiddenPx.floatValue = new
                // Consumimos sólo lo que movió el header, no más.
                return Offset(0f, old - new)
            }
        }
    }

    Layout(
        modifier = modifier
            .clipToBounds()
            .nestedScroll(connection),
        content = {
            // el child 0 es el header, el 1 el content.
            Box(contentAlignment = Alignment.TopStart) { header() }
            Box(contentAlignment = Alignment.TopStart) { content() }
        },
        measurePolicy = { measurables, constraints ->
            // El header siempre se mide a su altura natural.
            val headerPlaceable = measurables[0].measure(constraints.copy(minHeight = 0))
            headerHeight[0] = headerPlaceable.height.toFloat()
            // Una vez ya medido, sí lo clampeamos para reflejar la posición actual.
            val hidden = hiddenPx.floatValue.coerceIn(0f, headerHeight[0]).roundToInt()
            val displacement = headerPlaceable.height - hidden
            // Lo que el content ve es el alto total menos lo que cubre el header.
            val contentHeight = (constraints.maxHeight - displacement).coerceAtLeast(0)
            val contentPlaceable = measurables[1].measure(
                Constraints(
                    minWidth = constraints.minWidth,
                    maxWidth = constraints.maxWidth,
                    minHeight = contentHeight,
                    maxHeight = contentHeight,
                ),
            )
            layout(constraints.maxWidth, constraints.maxHeight) {
                // Header se mueve hacia arriba (negativo) según lo oculto.
                headerPlaceable.place(0, -hidden)
                contentPlaceable.place(0, displacement)
            }
        },
    )
}
