package cl.renribex.data.catalog

import java.io.Reader

internal object CatalogIndexWriterRefreshVodItemsClosure2x1 : (Reader) -> List<IndexItem> {
    override fun invoke(reader: Reader) = CatalogIndexParsing.parseVod(reader)
}
