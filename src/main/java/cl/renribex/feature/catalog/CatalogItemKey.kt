/*
 * Builds item keys by joining kind and id, so equal ids of different kinds stay distinct.
 */
package cl.renribex.feature.catalog

private fun itemKey(): (CatalogListItem) -> String =
    { item -> "${item.kind}-${item.id}" }
