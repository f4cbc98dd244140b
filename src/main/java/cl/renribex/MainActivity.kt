/*
 * Activity that creates the dependency container and hosts the Compose navigation graph. It also
 * copies each picture-in-picture mode change into PipController's shared inPip value.
 */
package cl.renribex

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import cl.renribex.feature.player.PipController

/** Punto de entrada: un único AppContainer y el grafo de navegación. */
class MainActivity : ComponentActivity() {

    private lateinit var container: AppContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new container is built on every onCreate, including when a configuration change
        // recreates the activity.
        container = AppContainer(this)
        setContent { AppNavHost(container) }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        PipController.inPip.value = isInPictureInPictureMode
    }
}
