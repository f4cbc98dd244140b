package cl.renribex.feature.player

/**
 * Estado compartido entre reproductores durante un cambio de canal.
 */
object PlayerHandoff {
  /** Marca "cambio de canal en curso". */
  @Volatile
  var switchingChannel: Boolean = false
}
