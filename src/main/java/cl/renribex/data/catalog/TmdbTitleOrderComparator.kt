package cl.renribex.data.catalog

import cl.renribex.data.tmdb.TmdbTitle

/** Orders (title, item) pairs by the title's rank in [order]; titles without a rank go last. */
class TmdbTitleOrderComparator<T>(
    private val order: Map<Pair<Boolean, Long>, Int>,
) : Comparator<Pair<TmdbTitle, T>> {
    override fun compare(
        left: Pair<TmdbTitle, T>,
        right: Pair<TmdbTitle, T>,
    ): Int = compareValues(
        order[left.first.isTv to left.first.tmdbId] ?: Int.MAX_VALUE,
        order[right.first.isTv to right.first.tmdbId] ?: Int.MAX_VALUE,
    )
}
