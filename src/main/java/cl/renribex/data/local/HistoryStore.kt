package cl.renribex.data.local

/** Por encima de esto se considera visionado terminado. */
private const val FINISHED_RATIO = 0.95

/** Se reanuda sólo a partir de esta posición. */
private const val MIN_POSITION_MS = 60_000L
