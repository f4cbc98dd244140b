package cl.renribex.feature.settings

/**
 * User-facing Spanish messages shown by the settings screen after PIN, history, cache and catalog
 * update actions.
 */
private const val TEXT_PIN_WRONG = "PIN incorrecto"

private const val TEXT_PIN_MISMATCH = "Los PIN no coinciden. Inténtalo de nuevo."

private const val TEXT_PIN_UPDATED = "PIN actualizado"

private const val TEXT_HISTORY_CLEARED = "Historial borrado"

private const val TEXT_CACHE_CLEARED = "Caché borrada"

private const val TEXT_UPDATE_NETWORK_ERROR = "No se pudo actualizar. Revisa tu conexión."
