package cl.renribex.data.catalog

import cl.renribex.data.tmdb.TmdbTitle
import cl.renribex.data.xtream.CatalogRules
import kotlin.math.abs

/**
 * Resolves [TmdbTitle]s to catalog [IndexItem]s matching by *normalized title + declared (YYYY) year
 * within ±1*, using an index built from the given items. A same-title different-year hit is rejected.
 */
class TmdbCatalogMatcher(items: List<IndexItem>) {
    // Normalized key (text outside parens and qualifying paren groups) -> items carrying it.
    private val byKey: Map<String, List<IndexItem>> = buildMap<String, MutableList<IndexItem>> {
        for (item in items) { for (k in keysOf(item.name)) getOrPut(k) { mutableListOf() }.add(item) }
    }

    /**
     * Returns the matched items, at most [limit], skipping [excludeIds]; CAM releases are only
     * accepted when [allowCam] is set.
     */
    fun match(
        titles: List<TmdbTitle>,
        limit: Int,
        excludeIds: Set<Long> = emptySet(),
        allowCam: Boolean = true,
    ): List<IndexItem> = matchPairs(titles, limit, excludeIds, allowCam).map { it.second }

    /**
     * As [match], but keeps WHICH [TmdbTitle] resolved to each matched item.
     */
    fun matchPairs(
        titles: List<TmdbTitle>,
        limit: Int,
        excludeIds: Set<Long> = emptySet(),
        allowCam: Boolean = true,
    ): List<Pair<TmdbTitle, IndexItem>> {
        val out = LinkedHashMap<Long, Pair<TmdbTitle, IndexItem>>()
        for (t in titles) {
            if (out.size >= limit) break
            val names = listOfNotNull(t.title, t.originalTitle).map { SearchNormalizer.normalize(it) }.filter { it.isNotEmpty() }
            // Non-CAM candidates are preferred over CAM ones.
            val found = names
                .asSequence()
                .flatMap { k -> (byKey[k] ?: emptyList()).asSequence() }
                .filter { it.id !in excludeIds && it.id !in out && yearsCompatible(yearOf(it.name), t.year) }
                .filter { allowCam || !isCam(it) }
                .sortedBy { isCam(it) }
                .firstOrNull()
            if (found != null) out[found.id] = t to found
        }
        return out.values.toList()
    }

    companion object {
        private val yearGroup = Regex("""\((\d{4})\)""") // declared year is (YYYY)
        /** Contents of every parenthesised group. */
        private val parenGroup = Regex("""\(([^()]*)\)""")
        /** Audio/quality tags carried in parens ("(Eng Sub)", "(Lat)") — these must NOT be indexed as title keys. */
        private val tagWords = setOf(
            "eng", "sub", "eng sub", "lat", "latino", "cast", "castellano", "vose", "hd", "4k", "fhd", "cam",
        )

        fun keysOf(name: String): Set<String> {
            val parenKeys = parenGroup.findAll(name)
                .map { it.groupValues[1].trim() }
                .filter { it.isNotEmpty() && !Regex("""\d{4}""").matches(it) } // drop the YYYY year
                // drop audio/quality tag groups and groups containing '/'
                .filter { SearchNormalizer.normalize(it) !in tagWords && '/' !in it }
                .toList()
            // outside parens + the qualifying paren groups
            return (listOf(parenGroup.replace(name, " ")) + parenKeys)
                .map { SearchNormalizer.normalize(it) }.filter { it.isNotEmpty() }.toSet()
        }

        /** Whether the item's name marks it as a CAM release. */
        internal fun isCam(item: IndexItem): Boolean {
            return CatalogRules.isCam(item.name, null)
        }

        /** Declared year from the last "(YYYY)" group, else null. */
        fun yearOf(name: String): Int? = yearGroup.findAll(name).lastOrNull()?.groupValues?.get(1)?.toIntOrNull()

        /** Years within ±1; a missing year on either side is accepted. */
        fun yearsCompatible(a: Int?, b: Int?): Boolean = a == null || b == null || abs(a - b) <= 1
    }
}
