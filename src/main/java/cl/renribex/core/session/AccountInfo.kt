package cl.renribex.core.session

/** Estado de la cuenta, informativo: si la cuenta está activa y cuándo vence. Separado de
 *  [cl.renribex.data.remote.AuthResult], que es el resultado de la verificación del login. */
data class AccountInfo(
    val status: String?,
    /** Vencimiento en texto crudo, tal como lo entrega el servidor. */
    val expDate: String?,
    val maxConnections: String?,
    val isTrial: Boolean = false,
    val createdAt: String? = null,
    val activeConnections: String? = null,
)
