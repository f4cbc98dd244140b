package cl.renribex.data.catalog

import java.text.Normalizer

/**
 * Motor de búsqueda.
 * Normaliza (sin acentos/puntuación) y rankea: 0 prefijo del título · 1 palabra-prefijo ·
 * 2 subcadena.
 */
object SearchNormalizer {
    /**
     * After NFD decomposition, accents become separate marks that this pattern removes, so
     * "Canción" matches "cancion".
     */
    private val combiningMarks = Regex("\\p{Mn}+")
    private val notLetterDigitOrSpace = Regex("[^\\p{L}\\p{Nd}\\s]+")
    private val extraSpaces = Regex("\\s+")

    /** Minúsculas, sin acentos (NFD → strip marcas combinantes), separadores → espacio. */
    fun normalize(text: String): String {
        val decomposed = Normalizer.normalize(text, Normalizer.Form.NFD)
        return combiningMarks.replace(decomposed, "").lowercase()
            .replace(notLetterDigitOrSpace, " ").replace(extraSpaces, " ").trim()
    }

    /**
     * Filtra y rankea. [nameOf] da el título a matchear (name canónico). Cap [limit] (se prioriza
     * el mejor match). Solo se compara el título.
     */
    fun <T> search(query: String, items: List<T>, limit: Int, nameOf: (T) -> String): List<T> {
        val q = normalize(query)
        if (q.isBlank()) return emptyList()
        // Escaping the query makes characters like "+" literal; normalize has already turned most
        // punctuation into spaces.
        val wordStart = Regex("(?:^|\\s)" + Regex.escape(q))
        val ranked = ArrayList<Pair<Int, T>>()
        for (item in items) {
            val n = normalize(nameOf(item))
            val rank = when {
                // Rank 0 also satisfies the word-start rule, so the when order picks the best rank
                // first.
                n.startsWith(q) -> 0
                wordStart.containsMatchIn(n) -> 1
                n.contains(q) -> 2
                else -> null
            } ?: continue
            ranked += rank to item
        }
        // sortedBy is stable, so items with the same rank keep their input order.
        return ranked.sortedBy { it.first }.take(limit).map { it.second }
    }
}
