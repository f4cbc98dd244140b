package cl.renribex.feature.settings

/** Expiration line; [warning] is true under 7 days (or already expired). */
data class ExpirationInfo(val text: String, val warning: Boolean)
