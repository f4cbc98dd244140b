/*
 * Draws the login screen's backdrop and logo as Compose layers. LoginBackground shows a
 * full-screen cropped image under a flat black veil. LoginEdgeVignette is a separate full-size
 * layer that darkens only the left and right edges.
 */
package cl.renribex.feature.login.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import cl.renribex.R

@Composable
fun LoginBackground(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.login_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Declared after the image inside the Box, so it draws on top and dims the picture by
        // VEIL_ALPHA.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = VEIL_ALPHA)),
        )
    }
}

@Composable
fun LoginEdgeVignette(modifier: Modifier = Modifier) {
    // The stops fade 35% black at each edge to transparent by 22% of the width from that side.
    // This leaves the middle 56% (0.22 to 0.78) undarkened.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.horizontalGradient(
                    0f to Color.Black.copy(alpha = VIGNETTE_EDGE_ALPHA),
                    0.22f to Color.Transparent,
                    0.78f to Color.Transparent,
                    1f to Color.Black.copy(alpha = VIGNETTE_EDGE_ALPHA),
                ),
            ),
    )
}

@Composable
fun LoginLogo(
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
) {
    // Fit keeps the image's aspect ratio inside width by height. Any leftover space on one axis is
    // split evenly by Alignment.Center.
    Image(
        painter = painterResource(R.drawable.mtv_latino_logo),
        contentDescription = "MI TV LATINO",
        modifier = modifier.size(width = width, height = height),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
    )
}

private const val VEIL_ALPHA = 0.20f
private const val VIGNETTE_EDGE_ALPHA = 0.35f
