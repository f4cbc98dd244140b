package cl.renribex.data.remote

/**
 * Resultado de verificar credenciales contra el proveedor Xtream-Codes. La capa
 * superior distingue estos casos.
 */
sealed interface AuthResult {

    /** Credenciales aceptadas por el proveedor. */
    data class Authenticated(
        val username: String,
        /** Estado de la cuenta o vacío si el proveedor no lo envió. */
        val status: String,
        /** Fecha de vencimiento cruda o null si no vino. */
        val expDate: String? = null,
        /** Máximo de conexiones simultáneas o null si no vino. */
        val maxConnections: String? = null,
        /** true si es una cuenta de prueba. */
        val isTrial: Boolean = false,
        /** Fecha de creación de la cuenta (cruda) o null si no la envió. */
        val createdAt: String? = null,
        /** Conexiones activas actuales o null si no las informó. */
        val activeConnections: String? = null,
    ) : AuthResult

    /** Credenciales rechazadas: usuario o contraseña incorrectos. */
    data object Rejected : AuthResult

    /** No se pudo contactar el servidor. */
    data object Unreachable : AuthResult

    /** El proveedor respondió con un error o data inválida, ajeno al usuario. */
    data object ServerError : AuthResult
}
