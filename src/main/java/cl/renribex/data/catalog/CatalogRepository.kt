package cl.renribex.data.catalog

private const val SEARCH_LIMIT_PER_TYPE = 60
