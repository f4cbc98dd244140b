package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Catalog route: `section` preset, encoded; empty for none. */
internal object CatalogSectionArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.defaultValue = ""
    }
}
