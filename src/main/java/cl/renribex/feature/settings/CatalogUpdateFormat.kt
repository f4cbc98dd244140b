package cl.renribex.feature.settings

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Message + relative date of the catalog update. JVM-testable: fixed locale
 * and injected "now" (no Context).
 *
 * Counts are shown per type with the es-ES thousands separator.
 */
object CatalogUpdateFormat {

    /**
     * Shared DecimalFormat instance is not thread-safe; concurrent calls to updatedMessage can
     * garble output.
     */
    private val thousands = DecimalFormat(
        "#,###",
        DecimalFormatSymbols(Locale("es", "ES")),
    )

    /** "Lista actualizada: 311.245 canales · 35.120 películas · 5.310 series" */
    fun updatedMessage(liveCount: Int, vodCount: Int, seriesCount: Int): String =
        "Lista actualizada: " +
            "${thousands.format(liveCount)} canales · " +
            "${thousands.format(vodCount)} películas · " +
            "${thousands.format(seriesCount)} series"

    /**
     * Last update time in the LOCAL time zone. Returns null when nothing has
     * been saved yet. "hoy a las HH:mm", "ayer a las HH:mm" or a long date.
     */
    fun lastUpdateLabel(savedAtMs: Long?, nowMs: Long): String? {
        if (savedAtMs == null) return null
        // Uses the device zone at call time, so tests depend on the JVM default zone unless it is
        // set.
        val zone = TimeZone.getDefault()
        val saved = Calendar.getInstance(zone).apply { timeInMillis = savedAtMs }
        val now = Calendar.getInstance(zone).apply { timeInMillis = nowMs }
        val time = SimpleDateFormat("HH:mm", Locale("es", "ES")).apply { timeZone = zone }
        return when {
            isSameDay(saved, now) -> "hoy a las ${time.format(Date(savedAtMs))}"
            isYesterday(saved, now) -> "ayer a las ${time.format(Date(savedAtMs))}"
            else -> {
                // Omits the year, so an update from the same date a year earlier reads like a
                // recent one; future times also land here.
                val long = SimpleDateFormat("d 'de' MMMM", Locale("es", "ES")).apply { timeZone = zone }
                long.format(Date(savedAtMs))
            }
        }
    }

    private fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private fun isYesterday(saved: Calendar, now: Calendar): Boolean {
        // Cloned so subtracting a day leaves now untouched; add rolls across year ends, so Jan 1
        // maps to Dec 31 of the prior year.
        val yesterday = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        return isSameDay(saved, yesterday)
    }
}
