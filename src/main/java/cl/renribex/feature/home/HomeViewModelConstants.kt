package cl.renribex.feature.home

internal const val POPULAR_CHANNELS_EPG_LIMIT = 10
private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"
private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."
private const val TEXT_PLAY_NOTICE = "La reproducción llega en la próxima actualización"
private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."
internal const val TOP10_MIN = 5
