package cl.renribex.data.local

/** Reloj de sistema. */
internal object HistoryStoreClosure : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
