package cl.renribex.feature.search

import cl.renribex.data.catalog.IndexItem
import cl.renribex.data.xtream.CatalogRules

/** Mapea un match del índice a un [SearchResultItem], quitando el año del título. */
private fun IndexItem.toResultItem(): SearchResultItem =
    SearchResultItem(
        type = kind,
        id = id,
        title = CatalogRules.titleWithoutYear(name),
        icon = icon,
        containerExt = ext,
    )
