package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Player route: `startAt` in ms; -1 when there is no resume position. */
internal object PlayerStartAtArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
        builder.defaultValue = -1L
    }
}
