package cl.renribex.core.ui.theme

import androidx.compose.ui.graphics.Color

/** Colores de la app: rojo de marca, acento cian sobre fondo casi negro. */
val MtPrimary = Color(0xFFE0001A)
val MtAccent = Color(0xFF00B9F2)
val MtBackground = Color(0xFF05090D)
val MtSurface = Color(0xFF101820)
val MtSurfaceHigh = Color(0xFF111A23)
val MtSurfaceHigher = Color(0xFF16202B)
val MtOnSurface = Color(0xFFF2F5F8)
val MtOnSurfaceVariant = Color(0xFFB8C2CC)
val MtOutline = Color(0xFF223040)
val MtLiveIndicator = Color(0xFFFF1A2D)
