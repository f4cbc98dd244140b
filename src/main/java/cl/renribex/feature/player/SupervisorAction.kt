package cl.renribex.feature.player

/** Lo que el supervisor le indica hacer a la capa de UI tras un error. */
sealed interface SupervisorAction {
    /** Reintentar. [resumeAtMs] null = sin posición de reanudación. */
    data class Retry(val attempt: Int, val resumeAtMs: Long?) : SupervisorAction

    /** Dejar de reintentar, con [reason]. */
    data class GiveUp(val reason: GiveUpReason) : SupervisorAction

    /** No hacer nada. */
    data object None : SupervisorAction
}
