package cl.renribex

import android.net.Uri
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget

/**
 * Builds the routes of the navigation graph. Text arguments are encoded with [Uri.encode], since
 * the route bodies read them back with `Uri.decode`; a missing number travels as -1.
 */
object Routes {
    fun player(target: PlayTarget, startAtMs: Long? = null): String =
        "player/${target.kind.name}/${target.id}?ext=${Uri.encode(target.ext.orEmpty())}" +
            "&title=${Uri.encode(target.title)}&seriesId=${target.seriesId ?: -1}&startAt=${startAtMs ?: -1}"

    fun series(target: PlayTarget): String = "series/${target.id}?title=${Uri.encode(target.title)}"

    fun movie(target: PlayTarget): String = "movie/${target.id}?title=${Uri.encode(target.title)}"

    fun catalog(kind: PlayKind, category: String? = null, section: String? = null): String =
        "catalog/${kind.name}?category=${Uri.encode(category.orEmpty())}&section=${Uri.encode(section.orEmpty())}"
}
