/*
 * Immutable record needing only auth and status; the rest default to null, except isTrial, which
 * defaults to false.
 */
package cl.renribex.data.xtream

data class XtUserInfo(
    val auth: Int,
    val status: String?,
    val expDate: String? = null,
    val maxConnections: String? = null,
    val isTrial: Boolean = false,
    val createdAt: String? = null,
    val activeConnections: String? = null,
)
