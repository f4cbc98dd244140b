package cl.renribex.feature.player

/** Ventana de tiempo para considerar dos taps como un double-tap. */
const
val DOUBLE_TAP_WINDOW_MS: Long = 500

/** Segundos que adelanta o retrocede cada double-tap lateral. */
const
val DOUBLE_TAP_STEP_SECONDS: Int = 10

/**
 * Decide de qué lado del player se detectó el gesto según la x del tap. Los
 * tercios izquierdo y derecho son seek (devuelven el lado); el tercio central
 * (y un ancho nulo) no son zona de seek y devuelven null.
 */
fun seekSideForTap(
  xPx: Float,
  widthPx: Float,
): SeekSide? {
  if (widthPx <= 0f) return null
  val third = widthPx / 3f
  return when {
    xPx < third -> SeekSide.BACK
    xPx > third * 2f -> SeekSide.FORWARD
    else -> null
  }
}
