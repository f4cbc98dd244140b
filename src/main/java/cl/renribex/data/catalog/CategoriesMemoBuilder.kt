package cl.renribex.data.catalog

import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtreamParser
import kotlinx.coroutines.CoroutineScope

/** Arma el memo de la lista de categorías y calcula cuáles son adultas. */
internal class CategoriesMemoBuilder(
    private val text: String,
    private val now: Long,
) : suspend (CoroutineScope) -> CategoriesMemo {
    override suspend fun invoke(scope: CoroutineScope): CategoriesMemo {
        val cats = XtreamParser.categories(text)
        val adultIds = cats.filter { CatalogRules.isAdultCategory(it.name) }.map { it.id }.toSet()
        return CategoriesMemo(categories = cats, adultIds = adultIds, loadedAtMs = now)
    }
}
