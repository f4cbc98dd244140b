/*
 * Draws a Coil-loaded image in a box, with the caller's placeholder drawn underneath until the
 * image reports success.
 */
package cl.renribex.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * Imagen remota vía Coil. El [placeholder] se dibuja mientras la imagen no carga, si falla o si
 * no hay URL.
 */
@Composable
fun RemoteImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    placeholder: @Composable BoxScope.() -> Unit = {},
) {
    Box(modifier) {
        // Keyed on url, so a new url resets loaded to false and shows the placeholder again.
        var loaded by remember(url) { mutableStateOf(false) }
        if (!loaded) placeholder()
        // A null or blank url never starts a load, so loaded stays false and only the placeholder
        // shows.
        if (!url.isNullOrBlank()) {
            // Only success sets loaded; on error the placeholder stays visible.
            AsyncImage(
                model = url,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
                onSuccess = { loaded = true },
            )
        }
    }
}
