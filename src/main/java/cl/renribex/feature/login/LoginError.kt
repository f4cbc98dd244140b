/*
 * Enumerates the login failure cases, each carrying the Spanish text to show: empty fields,
 * rejected credentials, connection or server failures, a session that could not be saved, and an
 * expired session.
 */
package cl.renribex.feature.login

/** Errores de presentación con su mensaje en español. */
enum class LoginError(val message: String) {
    EmptyUsername("Ingresa tu nombre de usuario"),
    EmptyPassword("Ingresa tu contraseña"),
    Rejected("Usuario o contraseña incorrectos"),
    Unreachable("No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."),
    ServerError("El servidor no responde. Inténtalo en unos minutos."),
    RememberUnavailable("No se pudo guardar tu sesión en este dispositivo"),
    SessionExpired("Tu sesión expiró, vuelve a iniciar sesión"),
}
