package cl.renribex

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Catalog route: `kind`, the PlayKind name. */
internal object CatalogKindArgumentSpec : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
