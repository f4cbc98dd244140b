package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Catalog route: `category` id, encoded; empty for none. */
internal object CatalogCategoryArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.defaultValue = ""
    }
}
