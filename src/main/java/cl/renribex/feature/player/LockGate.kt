package cl.renribex.feature.player

/**
 * Gate de desbloqueo del player: un solo toque en el candado no
 * alcanza — se piden dos toques en la ventana y ambos se consumen.
 */
internal data class LockGate(val armedAtMs: Long? = null) {
    /** Un toque: desbloquea solo si hay otro en la ventana; si no, arma y espera. */
    fun tap(nowMs: Long, windowMs: Long = 500L): Pair<LockGate, Boolean> {
        val arm = armedAtMs
        return if (arm != null && nowMs - arm <= windowMs) {
            LockGate() to true
        } else {
            LockGate(nowMs) to false
        }
    }
}
