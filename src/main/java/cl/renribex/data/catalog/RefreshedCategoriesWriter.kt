/*
 * Writes the three freshly fetched category texts to the refresher's cache in one step. The live
 * and VOD texts each go under two keys: the home key, and categoriesKey for LIVE or MOVIE. Both
 * keys therefore hold the same text. The series text goes only under categoriesKey(SERIES).
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

import kotlinx.coroutines.CoroutineScope

internal class RefreshedCategoriesWriter(
    private val refresher: CatalogRefresher,
    private val liveCategoriesText: String,
    private val vodCategoriesText: String,
    private val seriesCategoriesText: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        refresher.cache.write(CatalogRefresher.KEY_HOME_LIVE_CATEGORIES, liveCategoriesText)
        refresher.cache.write(CatalogRefresher.KEY_HOME_VOD_CATEGORIES, vodCategoriesText)
        refresher.cache.write(CatalogRefresher.categoriesKey(PlayKind.LIVE), liveCategoriesText)
        refresher.cache.write(CatalogRefresher.categoriesKey(PlayKind.MOVIE), vodCategoriesText)
        refresher.cache.write(CatalogRefresher.categoriesKey(PlayKind.SERIES), seriesCategoriesText)
    }
}
