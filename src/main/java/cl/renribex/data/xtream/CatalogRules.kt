/*
 * Stateless rules that turn raw Xtream catalog strings into filtering decisions and display
 * labels: adult and cam detection, picking a premieres or channel category, year extraction,
 * counts, ratings, durations, Spanish dates and episode titles. The regexes are compiled once as
 * private fields and shared across functions, so camRegex drives both cam detection and premieres
 * selection. Both episode title formats go through one private cleaner and differ only in how the
 * cleaned text is framed.
 */
package cl.renribex.data.xtream

import java.util.Locale

/** Reglas puras de catálogo (categorías, títulos, fechas y etiquetas). */
object CatalogRules {

    /**
     * Only "+18" is matched case-sensitively; the other two markers ignore case.
     */
    fun isAdultCategory(name: String): Boolean =
            name.contains("XXX", ignoreCase = true) ||
                    name.contains("+18") ||
                    name.contains("adult", ignoreCase = true)

    /**
     * A null category can never trigger the "Baja Calidad" rule, so only the title regex decides
     * then.
     */
    fun isCam(name: String, categoryName: String?): Boolean =
            camRegex.containsMatchIn(name) ||
                    (categoryName?.contains("Baja Calidad", ignoreCase = true) == true)

    fun cleanCamTitle(name: String): String = name.replace(camTagRegex, "").trim()

    /**
     * An exact "Estrenos 2026" name wins outright; otherwise the non-cam "Estrenos <year>"
     * category with the highest year is chosen, or null if none match.
     */
    fun pickEstrenosCategory(vodCategories: List<XtCategory>): XtCategory? {
        vodCategories.firstOrNull { it.name.equals("Estrenos 2026", ignoreCase = true) }
                ?.let { return it }
        return vodCategories
                .mapNotNull { cat ->
                    val match = estrenosYearRegex.find(cat.name) ?: return@mapNotNull null
                    // The category name is passed as both title and category, so either a cam tag
                    // or "Baja Calidad" in it, as in "Estrenos 2025 Baja Calidad", excludes it.
                    if (isCam(cat.name, cat.name)) return@mapNotNull null
                    val year = match.groupValues[1].toIntOrNull() ?: return@mapNotNull null
                    cat to year
                }
                .maxByOrNull { it.second }
                ?.first
    }

    fun pickChannelCategory(liveCategories: List<XtCategory>): XtCategory? =
            liveCategories.firstOrNull { it.name.contains("ENTRETENIMIENTO", ignoreCase = true) }

    /**
     * Takes the last parenthesised year, so "Dune (2021) (2024)" gives "2024".
     */
    fun yearFromName(name: String): String? =
            yearRegex.findAll(name).lastOrNull()?.groupValues?.get(1)

    /**
     * Only a parenthesised year at the very end is removed; one in mid-title stays.
     */
    fun titleWithoutYear(name: String): String =
            trailingYearRegex.replace(name, "").trim()

    /** Quita emoji y símbolos iniciales (ej. ⭐ AVENGERS → AVENGERS). */
    fun stripEmoji(name: String): String {
        var i = 0
        while (i < name.length) {
            val cp = name.codePointAt(i)
            // Code points are used so emoji outside the BMP are skipped whole; a name with no
            // letter or digit becomes an empty string.
            if (Character.isLetterOrDigit(cp)) break
            i += Character.charCount(cp)
        }
        return name.substring(i).trim()
    }

    /** Cantidad redondeada a la centena con puntos de miles (ej. 5234 → +5.200). */
    fun roundedCount(n: Int): String {
        // Values below 100, including negatives, are returned exactly and without a plus sign.
        if (n < 100) return n.toString()
        // For 5234, 5234 - 34 = 5200, grouped as "5.200" and returned as "+5.200".
        return "+${groupWithDots(n - (n % 100))}"
    }

    /**
     * A zero rating is treated as missing, and Locale.US keeps the decimal point, e.g. 8.46 → "★
     * 8.5".
     */
    fun ratingLabel(r: Double?): String? =
            if (r == null || r == 0.0) null else "★ " + "%.1f".format(Locale.US, r)

    /** Separa el campo cast de Xtream en nombres individuales (coma), sin repetidos. */
    fun parseCast(raw: String?): List<String> {
        if (raw.isNullOrBlank()) return emptyList()
        // toSet keeps first-seen order and only drops exact, case-sensitive duplicates.
        return raw.split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
                .toList()
    }

    /** Duración legible: usa `duration` (HH:MM:SS) o, si falta, `duration_secs`. */
    fun movieDurationLabel(duration: String?, durationSecs: Long?): String? {
        val secsFromHms = parseHmsSeconds(duration)
        // HH:MM:SS text wins over durationSecs, which is used only when positive.
        val secs = when {
            secsFromHms != null -> secsFromHms
            (durationSecs ?: 0L) > 0L -> durationSecs!!
            else -> return null
        }
        // Seconds are dropped: 5400 gives "1h 30min" and 2700 gives "45 min".
        val hours = secs / 3600
        val minutes = (secs % 3600) / 60
        return if (hours > 0) "%dh %dmin".format(Locale.US, hours, minutes) else "%d min".format(Locale.US, minutes)
    }

    private fun parseHmsSeconds(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        val parts = value.split(":")
        // Requires exactly three colon parts; a total of zero or less returns null so the seconds
        // fallback applies.
        if (parts.size != 3) return null
        val h = parts[0].trim().toLongOrNull() ?: return null
        val m = parts[1].trim().toLongOrNull() ?: return null
        val s = parts[2].trim().toLongOrNull() ?: return null
        val total = h * 3600 + m * 60 + s
        return total.takeIf { it > 0L }
    }

    fun spanishDate(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        // find is used instead of a full match, so "2024-03-05 10:00:00" still yields "5 de marzo
        // de 2024"; day is checked only against 1..31, not per month.
        val match = isoDateRegex.find(raw.trim()) ?: return null
        val year = match.groupValues[1].toIntOrNull() ?: return null
        val month = match.groupValues[2].toIntOrNull() ?: return null
        val day = match.groupValues[3].toIntOrNull() ?: return null
        if (month !in 1..12 || day !in 1..31) return null
        return day.toString() + " de " + spanishMonths[month - 1] + " de " + year
    }

    private fun cleanEpisodeTitle(seriesName: String, rawTitle: String, number: Int): String? {
        val trimmed = rawTitle.trim()
        var clean =
                if (seriesName.isNotBlank() && trimmed.startsWith(seriesName, true)) {
                    trimmed.substring(seriesName.length).trim()
                } else {
                    trimmed
                }
        clean = clean.trim()
        // Removes everything up to an S01E02, T1E2 or 1x02 marker plus leading separators, so
        // "S01E02 - Piloto" becomes "Piloto".
        clean = clean.replace(seasonEpisodePrefixRegex, "").trim()
        val generic = "Episodio $number"
        // Null signals no distinct title, which both display functions turn into the plain
        // "Episodio N".
        if (clean.isBlank() || clean.equals(generic, ignoreCase = true)) return null
        return clean
    }

    /** `Episodio 1: Nombre` o `Episodio 1` si el título solo repite la serie. */
    fun episodeDisplayTitle(seriesName: String, rawTitle: String, number: Int): String {
        val clean = cleanEpisodeTitle(seriesName, rawTitle, number)
        return if (clean == null) "Episodio $number" else "Episodio $number: $clean"
    }

    /** Lista móvil: `1. Nombre` sin prefijo «Episodio». */
    fun episodeMobileDisplayTitle(seriesName: String, rawTitle: String, number: Int): String {
        val clean = cleanEpisodeTitle(seriesName, rawTitle, number)
        // With no distinct title the mobile list also falls back to "Episodio N" rather than "N.".
        return if (clean == null) "Episodio $number" else "$number. $clean"
    }

    fun qualityLabel(categoryName: String?): String {
        // A null or non-4K category always yields "HD".
        if (categoryName?.contains("4K", ignoreCase = true) == true) return "4K"
        return "HD"
    }

    /**
     * The category checks apply to every item alike, so an adult or "Baja Calidad" category
     * returns an empty list; the rest are sorted by descending added and capped at 12.
     */
    fun similarMovies(vods: List<XtVod>, excludeId: Long, categoryName: String?): List<XtVod> =
            vods.filter { v ->
                        v.streamId != excludeId &&
                                !v.isAdult &&
                                (categoryName == null || !isAdultCategory(categoryName)) &&
                                !isCam(v.name, categoryName)
                    }
                    .sortedByDescending { it.added }
                    .take(SIMILAR_MOVIES_LIMIT)

    private val camRegex =
            Regex(
                    "\\b(?:HD-?)?(?:CAM|TS)(?:RIP)?\\b|\\bTELESYNC\\b",
                    RegexOption.IGNORE_CASE
            )
    /**
     * Also consumes surrounding spaces and an optional bracket or parenthesis, so "Film [CAM]"
     * cleans to "Film".
     */
    private val camTagRegex =
            Regex(
                    "\\s*[\\[(]?\\s*\\b(?:(?:HD-?)?(?:CAM|TS)(?:RIP)?|TELESYNC)\\b\\s*[\\])]?",
                    RegexOption.IGNORE_CASE
            )
    private val trailingYearRegex = Regex("\\s*\\(\\d{4}\\)\\s*$")
    private val yearRegex = Regex("\\((\\d{4})\\)")
    private val estrenosYearRegex = Regex("Estrenos\\s+(\\d{4})", RegexOption.IGNORE_CASE)
    private val isoDateRegex = Regex("(\\d{4})-(\\d{2})-(\\d{2})")
    private val seasonEpisodePrefixRegex =
            Regex("^(?:.*?\\b(?:[ST]\\d{1,2}\\s*E\\d{1,4}|\\d{1,2}x\\d{1,4})\\b)?[\\s\\-–:|.]*", RegexOption.IGNORE_CASE)
    private const val SIMILAR_MOVIES_LIMIT = 12
    private val spanishMonths =
            listOf(
                    "enero",
                    "febrero",
                    "marzo",
                    "abril",
                    "mayo",
                    "junio",
                    "julio",
                    "agosto",
                    "septiembre",
                    "octubre",
                    "noviembre",
                    "diciembre"
            )

    private fun groupWithDots(n: Int): String {
        val s = n.toString()
        val sb = StringBuilder()
        for (idx in s.indices) {
            // A dot goes before each three-digit group counted from the right, so 1234567 becomes
            // "1.234.567".
            if (idx > 0 && (s.length - idx) % 3 == 0) sb.append('.')
            sb.append(s[idx])
        }
        return sb.toString()
    }
}
