package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Player route: `seriesId`; -1 when the stream is not an episode. */
internal object PlayerSeriesIdArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
        builder.defaultValue = -1L
    }
}
