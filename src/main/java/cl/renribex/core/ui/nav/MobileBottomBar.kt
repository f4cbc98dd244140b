/*
 * Draws the phone-mode bottom navigation bar: a fixed list of five HomeDestination values becomes
 * a row of tappable icon-plus-label items. The caller owns the selection state, passing the
 * current destination in and receiving taps through onNavigate, so this code keeps no state of its
 * own beyond each item's interaction source. Each item asks the two private extension functions at
 * the end for its icon and its visible text.
 */
package cl.renribex.core.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurface
import cl.renribex.feature.home.components.HomeDestination

/**
 * Barra inferior de 5 íconos para el modo celular.
 *
 * · Inicio · En vivo · Películas · Series · Mi Lista.
 *
 * Layout: Row con 5 items homogéneos, cada uno con ícono 20dp + label 10sp bajo.
 * Item activo en `MtPrimary`; inactivos en `MtOnSurfaceVariant`.
 */

private val BOTTOM_BAR_DESTINATIONS = listOf(
    HomeDestination.INICIO,
    HomeDestination.EN_VIVO,
    HomeDestination.PELICULAS,
    HomeDestination.SERIES,
    HomeDestination.FAVORITOS
)

/**
 * Selection is found by equality with current, so when current is a destination outside the list,
 * such as DEPORTES or AJUSTES, every item draws as unselected.
 */
@Composable
fun MobileBottomBar(
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit,
    modifier: Modifier = Modifier
) {
    // The 60dp height is fixed, and SpaceEvenly leaves equal gaps around all five items whatever
    // the screen width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(MtSurface),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // List order sets the left-to-right order of the items.
        BOTTOM_BAR_DESTINATIONS.forEach { dest ->
            val selected = dest == current
            // Tapping the already-selected item still calls onNavigate with that same destination;
            // nothing here filters it out.
            BottomBarItem(
                destination = dest,
                selected = selected,
                onClick = { onNavigate(dest) }
            )
        }
    }
}

@Composable
private fun BottomBarItem(
    destination: HomeDestination,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null below, a tap shows no ripple or other press feedback.
    val interaction = remember { MutableInteractionSource() }
    // The icon and the label use different colors when selected: the icon gets MtPrimary and the
    // label gets MtOnSurface. Both fall back to MtOnSurfaceVariant when unselected.
    val tint = if (selected) MtPrimary else MtOnSurfaceVariant

    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription reuses the visible label, so screen readers announce the same words
        // the user sees.
        Icon(
            imageVector = destination.iconFor(),
            contentDescription = destination.mobileLabel(),
            modifier = Modifier.height(20.dp),
            tint = tint
        )
        Text(
            text = destination.mobileLabel(),
            color = if (selected) MtOnSurface else MtOnSurfaceVariant,
            fontSize = 10.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * As an exhaustive when over the enum, this stops compiling if a new HomeDestination is added
 * without a branch here. DEPORTES and INFANTIL share the Home icon with INICIO.
 */
private fun HomeDestination.iconFor(): ImageVector = when (this) {
    HomeDestination.INICIO -> Icons.Filled.Home
    HomeDestination.EN_VIVO -> Icons.Filled.LiveTv
    HomeDestination.DEPORTES -> Icons.Filled.Home // no visible en bottom bar
    HomeDestination.PELICULAS -> Icons.Filled.Movie
    HomeDestination.SERIES -> Icons.Filled.VideoLibrary
    HomeDestination.INFANTIL -> Icons.Filled.Home // no visible en bottom bar
    HomeDestination.FAVORITOS -> Icons.Filled.Favorite
    HomeDestination.AJUSTES -> Icons.Filled.Settings
}

/**
 * FAVORITOS is labelled "Mi Lista" rather than after its constant name. Branches for destinations
 * outside the bar exist only to keep the when exhaustive.
 */
private fun HomeDestination.mobileLabel(): String = when (this) {
    HomeDestination.INICIO -> "Inicio"
    HomeDestination.EN_VIVO -> "En vivo"
    HomeDestination.DEPORTES -> "Deportes"
    HomeDestination.PELICULAS -> "Películas"
    HomeDestination.SERIES -> "Series"
    HomeDestination.INFANTIL -> "Infantil"
    HomeDestination.FAVORITOS -> "Mi Lista"
    HomeDestination.AJUSTES -> "Ajustes"
}
