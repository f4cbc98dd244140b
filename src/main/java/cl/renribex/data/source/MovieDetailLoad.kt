/*
 * Result of loading a movie's detail: either its data or an XtreamError.
 */
package cl.renribex.data.source

import cl.renribex.data.xtream.XtreamError

sealed interface MovieDetailLoad {
    data class Ready(val data: MovieDetailData) : MovieDetailLoad
    data class Failed(val error: XtreamError) : MovieDetailLoad
}
