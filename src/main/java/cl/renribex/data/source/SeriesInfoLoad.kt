package cl.renribex.data.source

import cl.renribex.data.xtream.XtSeriesInfo
import cl.renribex.data.xtream.XtreamError

/**
 * Resultado de cargar la ficha de una serie. Paralelo a [MovieDetailLoad].
 */
sealed interface SeriesInfoLoad {
    /**
     * Holds the fully parsed tree, so callers never see raw text.
     */
    data class Ready(val info: XtSeriesInfo) : SeriesInfoLoad
    /**
     * Cancellation never reaches here; only ordinary exceptions do.
     */
    data class Failed(val error: XtreamError) : SeriesInfoLoad
}
