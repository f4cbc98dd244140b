/*
 * Outcome of loading the home screen: content with a staleness flag, or an Xtream error.
 */
package cl.renribex.data.source

import cl.renribex.data.model.HomeContent
import cl.renribex.data.xtream.XtreamError

sealed interface HomeLoad {
    data class Ready(val content: HomeContent, val stale: Boolean) : HomeLoad
    data class Failed(val error: XtreamError) : HomeLoad
}
