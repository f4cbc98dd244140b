package cl.renribex.data.source

import cl.renribex.data.xtream.XtVod
import cl.renribex.data.xtream.XtVodInfo

/** Cuerpo de detalle de película: info + similares sin mapear. */
data class MovieDetailData(
    val info: XtVodInfo,
    val rawSimilar: List<XtVod>,
    val similarCategoryName: String?,
)
