/*
 * Callback for an opened channel list that ignores the list.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.Channel

internal object HomeScreenNoOpChannelsOpened : (List<Channel>) -> Unit {
    override fun invoke(channels: List<Channel>) = Unit
}
