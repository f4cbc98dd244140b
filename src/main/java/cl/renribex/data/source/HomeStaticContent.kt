/*
 * Holds fixed content declared in code: five quick-access entries, each pairing an id, a Spanish
 * label, a theme accent color and a QuickAccessKind, plus two SideFeature entries and two metric
 * label strings.
 */
package cl.renribex.data.source

import androidx.compose.ui.graphics.Color
import cl.renribex.core.ui.theme.mtCategoryBlue
import cl.renribex.core.ui.theme.mtCategoryGreen
import cl.renribex.core.ui.theme.mtCategoryOrange
import cl.renribex.core.ui.theme.mtCategoryPurple
import cl.renribex.core.ui.theme.mtCategoryRed
import cl.renribex.data.model.QuickAccessKind
import cl.renribex.data.model.SideFeature

object HomeStaticContent {

    data class QuickAccessStatic(
        val id: String,
        val title: String,
        val accent: Color,
        val kind: QuickAccessKind,
    )

    /**
     * Ids q1 to q5 are distinct, and each entry uses a different QuickAccessKind; callers receive
     * the entries in this order.
     */
    val quickAccessStatics = listOf(
        QuickAccessStatic("q1", "TV EN VIVO", mtCategoryBlue, QuickAccessKind.LIVE_TV),
        QuickAccessStatic("q2", "PELÍCULAS", mtCategoryRed, QuickAccessKind.MOVIES),
        QuickAccessStatic("q3", "SERIES", mtCategoryPurple, QuickAccessKind.SERIES),
        QuickAccessStatic("q4", "DEPORTES", mtCategoryGreen, QuickAccessKind.SPORTS),
        QuickAccessStatic("q5", "INFANTIL", mtCategoryOrange, QuickAccessKind.KIDS),
    )

    /**
     * The third field of each entry repeats the title of a quick-access entry: DEPORTES (q4) and
     * INFANTIL (q5).
     */
    val sideFeatures = listOf(
        SideFeature("s1", "EN VIVO", "DEPORTES", "Fútbol, UFC, NBA, NFL y más", 71),
        SideFeature("s2", "PARA LOS PEQUEÑOS", "INFANTIL", "Diversión para toda la familia", 89),
    )

    const val METRIC_KIDS = "Contenido seguro"
    const val METRIC_SPORTS = "Todos los eventos"
}
