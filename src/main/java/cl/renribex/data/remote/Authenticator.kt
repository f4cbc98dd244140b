package cl.renribex.data.remote

/**
 * Contrato para verificar credenciales contra el proveedor.
 */
interface Authenticator {

    /** Las fallas quedan modeladas en [AuthResult]; solo la cancelación se propaga. */
    suspend fun authenticate(username: String, password: String): AuthResult
}
