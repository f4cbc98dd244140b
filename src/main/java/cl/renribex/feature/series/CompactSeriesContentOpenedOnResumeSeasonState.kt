/*
 * Every call returns a new, independent MutableState holding false, so callers never share one
 * state object.
 */
package cl.renribex.feature.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CompactSeriesContentOpenedOnResumeSeasonState :
    () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
