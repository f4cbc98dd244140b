package cl.renribex.data.catalog

import cl.renribex.data.xtream.XtSeries
import cl.renribex.data.xtream.XtreamParser

import java.io.Reader

internal object CatalogIndexWriterRefreshAllSeriesClosure2x1 : (Reader) -> List<XtSeries> {
    override fun invoke(reader: Reader) = XtreamParser.parseAllSeries(reader)
}
