package cl.renribex.data.catalog

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.CatalogSummary
import cl.renribex.data.xtream.XtSeries
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Reader
import java.io.StringReader

/**
 * Constructor de materialización del CatálogoIndex.
 *
 * Carga el catálogo completo (Canales, VoD, Series) y lo persiste en la caché local de disco
 * como objetos compactos [CatalogIndex].
 */
class CatalogIndexWriter(private val cache: TextDiskCache) {

    /**
     * Materializa el Catálogo Índice a partir de listas Live, Vod y Series compactas ya mapeadas.
     *
     * @param liveItems Canales brutos (transformados previamente a IndexItem).
     * @param vodItems Películas brutas (transformados previamente a IndexItem).
     * @param seriesItems Series brutas (transformados previamente a IndexItem).
     * @param adultCategoryIds Conjunto de Category IDs identificados como contenido para adultos.
     * @return Estructura [CatalogIndex] final segmentada por [PlayKind].
     */
    fun buildIndex(
        liveItems: List<IndexItem>,
        vodItems: List<IndexItem>,
        seriesItems: List<IndexItem>,
        adultCategoryIds: Set<String> = emptySet(),
    ): CatalogIndex {
        fun isAllowed(item: IndexItem) = adultCategoryIds.isEmpty() || item.categoryId !in adultCategoryIds
        val parts = mapOf(
            PlayKind.LIVE to liveItems.filter(::isAllowed),
            PlayKind.MOVIE to vodItems.filter(::isAllowed),
            PlayKind.SERIES to seriesItems.filter(::isAllowed),
        ).mapValues { (_, items) -> items.distinctBy { it.id to it.categoryId } }
        // Mapa de frecuencia: cuántos ítems caen en cada categoría.
        val counts = parts.mapValues { (_, items) ->
            items.mapNotNull { it.categoryId }.groupingBy { it }.eachCount()
        }
        return CatalogIndex(parts, counts)
    }

    /**
     * Parsea los JSON crudos y construye el CatálogoIndex, usando lectores independientes
     * por tipo de contenido.
     *
     * @param liveJson Lector de los canales en vivo.
     * @param vodJson Lector del catálogo VoD.
     * @param seriesJson Lector del catálogo de series.
     * @param adultCategoryIds Conjunto de Category IDs identificados como contenido para adultos (se excluyen).
     * @return Estructura [CatalogIndex] lista para persistir o consultar.
     */
    fun buildIndex(
        liveJson: Reader,
        vodJson: Reader,
        seriesJson: Reader,
        adultCategoryIds: Set<String> = emptySet(),
    ): CatalogIndex = buildIndex(
        liveItems = CatalogIndexParsing.parseLive(liveJson),
        vodItems = CatalogIndexParsing.parseVod(vodJson),
        seriesItems = CatalogIndexParsing.parseSeries(seriesJson),
        adultCategoryIds = adultCategoryIds,
    )

    /** Overload que recibe directamente los Strings crudos. */
    fun buildIndex(
        liveJson: String,
        vodJson: String,
        seriesJson: String,
        adultCategoryIds: Set<String> = emptySet(),
    ): CatalogIndex = buildIndex(StringReader(liveJson), StringReader(vodJson), StringReader(seriesJson), adultCategoryIds)

    /** Serializa el Índice en formato JSON compactado. */
    fun toJson(index: CatalogIndex): String = CatalogIndexSerialization.toJson(index)

    /** Deserializa el CatalogIndex desde un JSON compacto. */
    fun fromJson(json: String): CatalogIndex = CatalogIndexSerialization.fromJson(json)

    /**
     * Persiste el Catálogo Índice en el caché de disco.
     * @param index El índice a guardar.
     */
    fun write(index: CatalogIndex) {
        cache.write(KEY, toJson(index))
    }

    /**
     * Intenta leer el índice desde el disco respetando la antigüedad máxima.
     * @param maxAgeMs Tiempo máximo de vigencia en milisegundos (por defecto 24h = 86400000L).
     * @return El índice cargado o null si expiró, no existe o no se pudo leer.
     */
    fun readFresh(maxAgeMs: Long = 24L * 60L * 60L * 1000L): CatalogIndex? {
        val cached = cache.read(KEY) ?: return null
        if (!cache.isFresh(cached, maxAgeMs)) return null
        return try {
            fromJson(cached.text)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Materializa el CatálogoIndex y el Resumen de Taquillas en un solo pase.
     *
     * Descarga el catálogo, lo filtra, realiza ambos cómputos en CPU background y persiste el índice.
     *
     * @param api Cliente Xtream API.
     * @param account Credenciales del proveedor de streaming.
     * @param topSeries Número máximo de series a incluir en el resumen (defecto 10).
     * @return El par del índice rico compacto y métricas del Home.
     */
    suspend fun refresh(
        api: XtreamApi,
        account: XtreamAccount,
        topSeries: Int = 10,
    ): IndexedSummary = withContext(Dispatchers.Default) {
        val adultCategoryIds: Set<String> = adultCategoryIds(api, account)

        val liveItems: List<IndexItem> =
            api.fetchStream(account, "get_live_streams", LiveIndexItemsReader)
        val vodItems: List<IndexItem> =
            api.fetchStream(account, "get_vod_streams", VodIndexItemsReader)
        val rawSeries: List<XtSeries> =
            api.fetchStream(account, "get_series", AllSeriesReader)

        // Mapeamos las series antes de escribir el índice.
        val seriesItems = rawSeries.map { series ->
            IndexItem(
                kind = PlayKind.SERIES,
                id = series.seriesId,
                name = series.name,
                icon = series.cover,
                categoryId = series.categoryId,
                added = series.lastModified,
                rating = series.rating,
                plot = series.plot?.take(200),
            )
        }

        // Construimos el CatalogIndex
        val index = buildIndex(
            liveItems = liveItems,
            vodItems = vodItems,
            seriesItems = seriesItems,
            adultCategoryIds = adultCategoryIds,
        )

        // Construimos la taquilla/resumen
        val allowedSeries = rawSeries.filter { it.categoryId !in adultCategoryIds }
        val topSeriesSelected = allowedSeries
            .filter { !CatalogRules.isCam(it.name, null) && it.backdrop != null }
            .sortedWith(SeriesNewestFirstComparator())
            .take(topSeries)

        val summary = CatalogSummary(
            liveCount = index.distinctCount(PlayKind.LIVE),
            vodCount = index.distinctCount(PlayKind.MOVIE),
            seriesCount = allowedSeries.distinctBy { it.seriesId }.size,
            topSeries = topSeriesSelected,
        )

        // Persistimos el índice
        withContext(Dispatchers.IO) {
            write(index)
        }

        IndexedSummary(index = index, summary = summary)
    }

    /** Obtiene el conjunto de IDs de categorías para contenido adulto. */
    private suspend fun adultCategoryIds(api: XtreamApi, account: XtreamAccount): Set<String> {
        val liveCategories = XtreamParser.categories(api.liveCategoriesText(account))
        val vodCategories = XtreamParser.categories(api.vodCategoriesText(account))
        val seriesCategories = XtreamParser.categories(api.seriesCategoriesText(account))
        return (liveCategories + vodCategories + seriesCategories)
            .filter { CatalogRules.isAdultCategory(it.name) }
            .map { it.id }
            .toSet()
    }

    companion object {
        const val KEY = "catalog_index_v3"
    }
}
