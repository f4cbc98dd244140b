package cl.renribex.data.xtream

/** Cuenta Xtream — POJO en memoria. */
data class XtreamAccount(
    val serverBaseUrl: String,
    val username: String,
    val password: String
)
