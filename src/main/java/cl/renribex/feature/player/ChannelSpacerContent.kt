package cl.renribex.feature.player

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lambda for the 16dp spacer item in the channel list.
internal val ChannelSpacerContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
}
