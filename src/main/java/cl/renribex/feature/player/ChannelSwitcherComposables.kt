/*
 * Holds a replaceable composable for a lazy-list spacer item, which starts as
 * ChannelSpacerContent.
 */
package cl.renribex.feature.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ChannelSwitcherComposables {
    @JvmField
    internal var spacerItem: @Composable LazyItemScope.() -> Unit = ChannelSpacerContent
}
