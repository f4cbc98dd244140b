package cl.renribex.feature.catalog

import cl.renribex.data.catalog.IndexItem
import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.CatalogRules

private const val EPG_DEBOUNCE_MS = 400L
private const val FEATURED_CAM_MARGIN = 40
private const val FEATURED_LIMIT = 24
const val SECTION_FEATURED = "featured"
const val SECTION_MOST_VIEWED = "most_viewed"
const val SECTION_MY_LIST = "my_list"
const val SECTION_RECENT = "recent"
private const val TEXT_AUTH = "Tu sesi\u00f3n expir\u00f3, vuelve a iniciar sesi\u00f3n"
private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexi\u00f3n e int\u00e9ntalo de nuevo."
private const val TEXT_PIN_MISMATCH = "Los PIN no coinciden. Int\u00e9ntalo de nuevo."
private const val TEXT_PIN_WRONG = "PIN incorrecto"
private const val TEXT_SERVER = "El servidor no responde. Int\u00e9ntalo en unos minutos."

internal fun IndexItem.toListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    name = CatalogRules.titleWithoutYear(rawName = CatalogRules.cleanCamTitle(name)),
    icon = icon,
    containerExtension = ext,
    rating = rating,
    num = num,
    plot = plot,
    year = CatalogRules.yearFromName(name),
    isCam = kind != PlayKind.LIVE && CatalogRules.isCam(name, null),
)

/** Entrada de historial a fila de canal en vivo del hub. */
internal fun HistoryEntry.toChannelListItem(): CatalogListItem = CatalogListItem(
    kind = PlayKind.LIVE,
    id = id,
    name = title,
    icon = imageUrl,
    containerExtension = null,
    rating = null,
    num = null,
    plot = null,
)

/** Entrada de historial VOD a fila del hub, con su extensión. */
internal fun HistoryEntry.toVodListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    name = title,
    icon = imageUrl,
    containerExtension = ext,
    rating = null,
    num = null,
    plot = null,
)

/** Elemento guardado a fila del hub. */
internal fun SavedItem.toListItem(): CatalogListItem = CatalogListItem(
    kind = kind,
    id = id,
    name = title,
    icon = imageUrl,
    containerExtension = ext,
    rating = null,
    num = null,
    plot = null,
)
