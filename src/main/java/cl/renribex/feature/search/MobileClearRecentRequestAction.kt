/*
 * Sets the confirmation flag to true; SearchScreen shows the clear-history sheet for as long as
 * the flag stays true.
 */
package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class MobileClearRecentRequestAction(
    private val confirmClearRecent: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmClearRecent.value = true
    }

}
