package cl.renribex.data.source

import cl.renribex.data.xtream.XtreamError

/**
 * Convierte cualquier fallo en un [XtreamError]; los que no lo son se envuelven como [XtreamError.Data].
 */
internal fun Throwable.toSeriesError(): XtreamError = this as? XtreamError ?: XtreamError.Data(this)
