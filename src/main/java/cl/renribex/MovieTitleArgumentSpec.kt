package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Movie route: `title`, encoded; empty when none. */
internal object MovieTitleArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.defaultValue = ""
    }
}
