/*
 * A play-target callback that accepts any PlayTarget and does nothing with it.
 */
package cl.renribex.feature.series

import cl.renribex.data.model.PlayTarget

internal object SeriesScreenPlayTargetIgnored : (PlayTarget) -> Unit {

    override fun invoke(target: PlayTarget) {
    }
}
