package cl.renribex.feature.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsChannelSwitcherPanelKt {
    @JvmField
    var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-309263810, false, ChannelSpacerContent) as Function3<LazyItemScope, Composer, Int, Unit> // (ChannelSwitcherPanel.kt:178)
}
