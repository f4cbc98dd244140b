package cl.renribex.data.xtream

/** Fallos normalizados de Xtream-codes. */
sealed class XtreamError(message: String) : Exception(message) {
    /** HTTP fuera de rango (p.ej. 5xx); 401/403 llegan como [Auth]. */
    class Server(val code: Int) : XtreamError("server $code")
    /** Red, timeout, o portal caído (HTTP 200 pero HTML en vez de JSON). */
    class Network(cause: Throwable? = null) : XtreamError("network") { init { if (cause != null) initCause(cause) } }
    /** Credenciales inválidas (auth != 1). */
    object Auth : XtreamError("auth")
    /** El JSON no cumple el contrato esperado (campo obligatorio ausente). */
    class Data(cause: Throwable? = null) : XtreamError("data") { init { if (cause != null) initCause(cause) } }
}
