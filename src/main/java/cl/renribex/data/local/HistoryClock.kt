package cl.renribex.data.local

/** Reloj de sistema. */
internal object HistoryClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
