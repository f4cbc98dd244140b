package cl.renribex.data.cache

/** TTLs por dato (ms). */
object CacheTtl {
    /**
     * Each value is minutes or hours multiplied out to milliseconds.
     */
    const val EPG_MS = 15L * 60 * 1000          // 15 min
    const val HOME_ROWS_MS = 30L * 60 * 1000    // 30 min
    const val DAILY_MS = 24L * 60 * 60 * 1000   // 24 h
}
