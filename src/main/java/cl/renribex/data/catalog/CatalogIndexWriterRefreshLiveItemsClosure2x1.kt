package cl.renribex.data.catalog

import java.io.Reader

internal object CatalogIndexWriterRefreshLiveItemsClosure2x1 : (Reader) -> List<IndexItem> {
    override fun invoke(reader: Reader) = CatalogIndexParsing.parseLive(reader)
}
