/*
 * Turns a tapped Channel into its PlayTarget, which may be null, and passes it to onItemClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.Channel
import cl.renribex.data.model.PlayTarget

internal class CompactHomeChannelClick(
    private val onItemClick: (PlayTarget?) -> Unit,
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) = onItemClick(channel.target)
}
