package cl.renribex.feature.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ChannelSwitcherComposables {
    @JvmField
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = ChannelSpacerContent // (ChannelSwitcherPanel.kt:178)
}
