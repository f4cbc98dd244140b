package cl.renribex.core.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Alias en minúscula usados por las pantallas del inicio. */
val mtPrimary = MtPrimary
val mtAccent = MtAccent
val mtBackground = MtBackground
val mtSurfaceHigh = MtSurfaceHigh
val mtOnSurface = MtOnSurface
val mtOnSurfaceVariant = MtOnSurfaceVariant
val mtOutline = MtOutline

val mtCategoryBlue = Color(0xFF1E6FD9)
val mtCategoryRed = Color(0xFFD92B3A)
val mtCategoryPurple = Color(0xFF7B3FD9)
val mtCategoryGreen = Color(0xFF1E9E5A)
val mtCategoryOrange = Color(0xFFE07A12)

/** Texto pequeño en mayúsculas sobre los títulos del hero. */
val mtEyebrow = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)

/** Medidas del inicio (TV, lienzo de 720 dp; las "Compact" para teléfono). */
object HomeMetrics {
    val heroHeight = 300.dp
    val heroSideCardWidth = 220.dp
    val heroSideCardHeight = 92.dp
    val ChannelCardWidth = 160.dp
    val ChannelCardHeight = 90.dp
    val PosterWidth = 120.dp
    val PosterHeight = 180.dp
    val posterWidthCompact = 104.dp
    val posterHeightCompact = 156.dp
}
