package cl.renribex.data.source

/** The live categories as raw JSON text. */
internal class LiveCategoriesFetcher(
    private val source: XtreamContentSource,
) : suspend () -> String {

    override suspend fun invoke(): String = source.remote.liveCategoriesText()
}
