package cl.renribex.data.catalog

import cl.renribex.data.xtream.CatalogSummary

/** Índice del catálogo junto con su summary. */
data class IndexedSummary(
    val index: CatalogIndex, 
    val summary: CatalogSummary
)
