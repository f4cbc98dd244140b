package cl.renribex.feature.settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil

private const val MS_PER_DAY = 86_400_000L
private const val TEXT_SIN_DATOS = "Sin datos"

/**
 * Labels of the account section of the settings. Pure functions → testable in the plain JVM.
 *
 * The calendar date reads in UTC. `max_connections` is kept exactly as sent:
 * `"0"` ⇒ "en uso de 0". Empty or non-numeric expiration ⇒ *Sin vencimiento*.
 */
object AccountFormat {

    /**
     * Strings shorter than two characters are shown whole before the dots; an empty name yields
     * only "•••".
     */
    fun maskUsername(username: String): String = username.take(2) + "•••"

    /**
     * [nowMs] is injected for determinism. The warning flag flips under 7 days left
     * or once the account has expired.
     */
    fun expirationInfo(expDate: String?, nowMs: Long): ExpirationInfo {
        // Null, blank, non-numeric, zero or negative input yields "Sin vencimiento"; the value is
        // Unix seconds, not milliseconds.
        val seconds = expDate?.trim()?.toLongOrNull()?.takeIf { it > 0L }
            ?: return ExpirationInfo("Sin vencimiento", warning = false)

        val expirationMs = seconds * 1000L
        val date = calendarDate(seconds)
        val remainingMs = expirationMs - nowMs

        // Exactly at the expiration instant counts as expired, so the day count is always at least
        // 1.
        if (remainingMs <= 0L) {
            return ExpirationInfo("Vencida el $date", warning = true)
        }
        // Rounds partial days up: 1 ms left shows "quedan 1 día", and 6 days plus 1 hour shows 7
        // días with no warning.
        val days = ceil(remainingMs / MS_PER_DAY.toDouble()).toInt()
        val text = "$date (quedan $days ${if (days == 1) "día" else "días"})"
        return ExpirationInfo(text, warning = days < 7)
    }

    fun accountTypeLabel(isTrial: Boolean): String = if (isTrial) "Prueba" else "Completa"

    fun createdLabel(createdAt: String?): String {
        val seconds = createdAt?.trim()?.toLongOrNull()?.takeIf { it > 0L } ?: return TEXT_SIN_DATOS
        return calendarDate(seconds)
    }

    fun connectionsLabel(activeConnections: String?, maxConnections: String?): String {
        // Values are shown as sent, with no numeric check, so "abc en uso de 0" is possible.
        val active = activeConnections?.trim()?.takeIf { it.isNotBlank() } ?: return TEXT_SIN_DATOS
        val max = maxConnections?.trim()?.takeIf { it.isNotBlank() } ?: return TEXT_SIN_DATOS
        return "$active en uso de $max"
    }

    /** "Active" / "Expired" / "Disabled" / "Banned", translated to Spanish. */
    fun statusLabel(status: String?): String = when (val label = status?.trim()?.takeIf { it.isNotBlank() }) {
        null -> TEXT_SIN_DATOS
        "Active" -> "Activa"
        "Expired" -> "Vencida"
        "Disabled", "Banned" -> "Suspendida"
        else -> label
    }

    private fun calendarDate(seconds: Long): String {
        // Built per call because SimpleDateFormat is not thread-safe; UTC keeps the date the same
        // on every device.
        val formatter = SimpleDateFormat("d 'de' MMMM 'de' yyyy", Locale("es", "ES")).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return formatter.format(Date(seconds * 1000L))
    }
}
