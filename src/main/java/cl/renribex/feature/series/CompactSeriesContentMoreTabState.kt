/*
 * Each call creates a new MutableState<Boolean> starting at false, usable as the initializer for
 * remembered state.
 */
package cl.renribex.feature.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CompactSeriesContentMoreTabState : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
