package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Movie route: `id` of the movie. */
internal object MovieIdArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
    }
}
