package cl.renribex.feature.login

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Métricas del login escaladas con la altura del contenedor (en dp).
 *
 * La escala es alto/720, acotada entre [MIN_SCALE] y [MAX_SCALE].
 *
 * Funciones puras -> testeables sin Compose runtime.
 */
class LoginMetrics private constructor(private val scale: Float) {
    val cardWidth: Dp get() = BASE_CARD_WIDTH * scale
    val cardCorner: Dp get() = BASE_CARD_CORNER * scale
    val logoWidth: Dp get() = BASE_LOGO_WIDTH * scale
    /**
     * Derived from the width so the logo keeps its aspect ratio. At scale 1.0, 316.7 / 2.3161 ≈
     * 136.7 dp.
     */
    val logoHeight: Dp get() = logoWidth / LOGO_ASPECT
    val fieldHeight: Dp get() = BASE_FIELD_HEIGHT * scale
    val fieldCorner: Dp get() = BASE_FIELD_CORNER * scale
    val buttonHeight: Dp get() = BASE_BUTTON_HEIGHT * scale
    /**
     * Buttons reuse the field corner radius, so both stay in step at every scale.
     */
    val buttonCorner: Dp get() = BASE_FIELD_CORNER * scale
    val gapTiny: Dp get() = BASE_GAP_TINY * scale
    val gapSmall: Dp get() = BASE_GAP_SMALL * scale
    val gapMedium: Dp get() = BASE_GAP_MEDIUM * scale
    val gapLarge: Dp get() = BASE_GAP_LARGE * scale
    val logoToCard: Dp get() = BASE_LOGO_TO_CARD * scale
    val textTitle: TextUnit get() = BASE_TEXT_TITLE * scale
    val textBody: TextUnit get() = BASE_TEXT_BODY * scale
    val textLabel: TextUnit get() = BASE_TEXT_LABEL * scale
    val textError: TextUnit get() = BASE_TEXT_ERROR * scale

    companion object {
        /** Relación de aspecto (ancho / alto) del logo. */
        const val LOGO_ASPECT = 2.3161f

        /**
         * Clamping limits every metric to between 0.62× and 1.30× of its base value.
         */
        private const val MIN_SCALE = 0.62f
        private const val MAX_SCALE = 1.30f

        /**
         * Crea las métricas para una altura de contenedor (dp). Si la altura no es positiva cae al
         * factor 1,0.
         */
        fun from(heightDp: Float): LoginMetrics {
            // Zero or negative heights fall back to the 720 design height. Example: 1080 gives
            // 1.5, which is clamped to 1.30; 360 gives 0.5, which is clamped to 0.62.
            val factor = if (heightDp <= 0f) 1f else heightDp / 720f
            return LoginMetrics(factor.coerceIn(MIN_SCALE, MAX_SCALE))
        }

        // Valores base del diseño, escalados luego por alto/720.
        private val BASE_CARD_WIDTH = 506.7.dp
        private val BASE_CARD_CORNER = 18.7.dp
        private val BASE_LOGO_WIDTH = 316.7.dp
        private val BASE_FIELD_HEIGHT = 57.3.dp
        private val BASE_FIELD_CORNER = 14.7.dp
        private val BASE_BUTTON_HEIGHT = 57.3.dp
        private val BASE_GAP_TINY = 6.7.dp
        private val BASE_GAP_SMALL = 13.3.dp
        private val BASE_GAP_MEDIUM = 20.dp
        private val BASE_GAP_LARGE = 26.7.dp
        private val BASE_LOGO_TO_CARD = 40.dp
        private val BASE_TEXT_TITLE = 20.7.sp
        private val BASE_TEXT_BODY = 12.sp
        private val BASE_TEXT_LABEL = 11.3.sp
        private val BASE_TEXT_ERROR = 10.7.sp
    }
}
