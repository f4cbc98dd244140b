package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

/** Texto crudo de categorías del tipo dado. */
internal class CategoriesTextFetcher(
    private val repo: CatalogRepository,
    private val kind: PlayKind,
) : suspend () -> String {
    override suspend fun invoke(): String =
        repo.remote.categoriesText(kind)
}
