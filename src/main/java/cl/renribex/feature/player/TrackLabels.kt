package cl.renribex.feature.player

import java.text.Normalizer
import java.util.Locale

object TrackLabels {

    private val LANGUAGE_NAMES = mapOf(
        "es" to "Español",
        "spa" to "Español",
        "en" to "Inglés",
        "eng" to "Inglés",
        "pt" to "Portugués",
        "por" to "Portugués",
        "fr" to "Francés",
        "fra" to "Francés",
        "fre" to "Francés",
        "de" to "Alemán",
        "deu" to "Alemán",
        "ger" to "Alemán",
        "it" to "Italiano",
        "ita" to "Italiano",
        "ja" to "Japonés",
        "jpn" to "Japonés",
        "ko" to "Coreano",
        "kor" to "Coreano",
        "zh" to "Chino",
        "zho" to "Chino",
        "chi" to "Chino",
        "ru" to "Ruso",
        "rus" to "Ruso",
        "ca" to "Catalán",
        "cat" to "Catalán"
    )

    /** Full language words seen inside embedded track labels, matched after accent-folding. */
    private val LANGUAGE_WORDS = mapOf(
        "espanol" to "Español", "spanish" to "Español", "castellano" to "Español", "latino" to "Español",
        "ingles" to "Inglés", "english" to "Inglés",
        "portugues" to "Portugués", "portuguese" to "Portugués",
        "frances" to "Francés", "french" to "Francés",
        "aleman" to "Alemán", "german" to "Alemán",
        "italiano" to "Italiano", "italian" to "Italiano",
        "japones" to "Japonés", "japanese" to "Japonés"
    )

    private val URL_LIKE = Regex(
        "(https?://\\S*|www\\.\\S*|\\S+\\.(com|net|org|tv|io|xyz|me|to|cc|info)\\b\\S*)",
        RegexOption.IGNORE_CASE
    )

    /** Variant and forced words stripped after accent-folding. */
    private val VARIANT_WORDS = listOf(
        "lat", "latam", "latinoamerica", "espana", "spain", "castilian", "forzados", "forzado", "forced"
    )

    /** Friendly name for a known language code, or null if it is not a language we recognise. */
    private fun knownLanguage(languageCode: String?): String? {
        // Only the primary subtag is looked up, so "es-419" and "es" both give Español; blank or
        // null codes give null.
        val code = languageCode?.substringBefore("-")?.trim()?.lowercase()
        return if (code.isNullOrEmpty()) null else LANGUAGE_NAMES[code]
    }

    fun languageName(languageCode: String?, fallbackIndex: Int): String =
        knownLanguage(languageCode) ?: "Pista $fallbackIndex"

    /** Lowercase + strip diacritics so accented and unaccented spellings compare equal. */
    private fun plain(input: String): String =
        Normalizer.normalize(input, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase(Locale.ROOT)

    /**
     * Matches only the primary subtag, so regional codes such as "es-MX" count as Spanish.
     */
    fun isSpanish(languageCode: String?): Boolean {
        val code = languageCode?.substringBefore("-")?.trim()?.lowercase()
        return code == "es" || code == "spa"
    }

    /**
     * Extra info to show next to the canonical language name, e.g.
     * "Latino, Forzados". Returns null when the provider label carries nothing worth
     * displaying beyond the plain language — so clean tracks stay clean.
     *
     * Provider labels are noisy ("Espanol (Latino)", "latino Espanol (BDripp is30n90ish0)").
     * Known variant and language words are turned into tags; a short leftover text with
     * letters is shown after the variant instead of the forced tag.
     */
    fun cleanTrackSuffix(formatLabel: String?, isForced: Boolean): String? {
        // URLs are dropped first so domain fragments never count as leftover text; the folded copy
        // s is used only for matching, while rest keeps the original accents for display.
        var rest = (formatLabel ?: "").replace(URL_LIKE, " ").trim()
        val s = plain(rest)

        // Variant flags, surfaced as proper names in fixed order.
        val variant = when {
            // Latino is checked before España, so a label naming both variants is tagged Latino.
            Regex("\\blat(ino|inoamerica|am)?\\b").containsMatchIn(s) -> "Latino"
            Regex("\\b(castellano|espana|spain|castilian)\\b").containsMatchIn(s) -> "España"
            else -> null
        }
        val forced = isForced || Regex("\\b(forzad\\w*|forced)\\b").containsMatchIn(s)

        // Strip the recognised variant/forced words and any language word as whole words. We
        // compare on the accent-folded plain form, so punctuation around a word ("(Latino)",
        // "Español,") does not stop it from being removed.
        var residue = rest
        val stopWords = LANGUAGE_WORDS.keys + VARIANT_WORDS
        // Stop words are compared whole-token against the folded form, so "(Latino)" or "Español,"
        // is removed but "Latinos" is kept.
        for (w in stopWords) residue = plainAwareRemove(residue, w)
        // Separators become spaces only after word removal; "Espanol (Latino)" leaves nothing, so
        // no extra is shown.
        residue = residue.replace(Regex("[()\\[\\]{}|_\\-–—:;,./\\\\]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()

        // A short leftover with at least one letter is shown next to the variant.
        val extra = if (residue.isNotEmpty() && residue.length <= 25 && residue.any { it.isLetter() }) residue else null
        // When an extra is shown it replaces the Forzados tag, so a forced track with leftover
        // text shows no forced marker.
        if (extra != null) {
            return listOfNotNull(variant, extra).joinToString(", ")
        }
        return listOfNotNull(variant, if (forced) "Forzados" else null)
            .joinToString(", ").ifEmpty { null }
    }

    /** Remove whole words that match [word] on a plain (accent-folded, lowercased) basis. */
    private fun plainAwareRemove(text: String, word: String): String {
        // Splitting on single spaces keeps tokens glued to punctuation, so only the listed
        // brackets, comma, dot, dash and colon are trimmed before comparing.
        return text.split(" ")
            .filter { plain(it).trim('(', ')', '[', ']', ',', '.', '-', ':') != word }
            .joinToString(" ")
    }

    /**
     * Build the user-facing track label: `Español`, `Español (Latino)`, `Español (Latino, Forzados)`.
     * The provider's format label is used as a hint for the language-name fallback and for the suffix.
     */
    fun displayLabel(languageCode: String?, formatLabel: String?, isForced: Boolean, fallbackIndex: Int): String {
        var name = knownLanguage(languageCode)
        if (name == null && formatLabel != null) {
            // Language code missing or unknown: try to recognise a language word in the label.
            val tokens = plain(formatLabel).split(Regex("[^a-z]+"))
            for (t in tokens) {
                val hit = LANGUAGE_WORDS[t]
                if (hit != null) { name = hit; break }
            }
        }
        // The fallback index is the caller's running track number, so an unknown track reads like
        // "Pista 3".
        val base = name ?: "Pista $fallbackIndex"
        val suffix = cleanTrackSuffix(formatLabel, isForced)
        return if (suffix != null) "$base ($suffix)" else base
    }
}
