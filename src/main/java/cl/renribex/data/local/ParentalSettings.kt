/*
 * Parental-control settings: a PIN counts as set only when both hash and salt exist.
 */
package cl.renribex.data.local

data class ParentalSettings(
    val pinHash: String? = null,
    val salt: String? = null,
    val hideAdult: Boolean = false,
) {
    val hasPin: Boolean get() = pinHash != null && salt != null
}
