package cl.renribex.data.source

/**
 * El fetch en crudo de detalle de serie (GetSeriesInfo). Devuelve el JSON sin parsear.
 */
interface SeriesRemote {
    /**
     * Takes the series id and returns the body of that single detail call, with no parsing or
     * error mapping at this layer.
     */
    suspend fun seriesInfoText(seriesId: Long): String
}
