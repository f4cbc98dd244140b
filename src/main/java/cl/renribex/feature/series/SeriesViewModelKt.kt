package cl.renribex.feature.series

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.XtEpisode

/** Convierte el episodio en un [PlayTarget] ligado a su serie. */
fun XtEpisode.toPlayTarget(seriesId: Long): PlayTarget =
    PlayTarget(PlayKind.EPISODE, id, extension, title, seriesId)

internal const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"
internal const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."
internal const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."
