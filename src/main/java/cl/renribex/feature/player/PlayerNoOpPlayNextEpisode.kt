/*
 * A callback that receives a NextEpisodeInfo and does nothing with it.
 */
package cl.renribex.feature.player

internal object PlayerNoOpPlayNextEpisode : (NextEpisodeInfo) -> Unit {
    override fun invoke(info: NextEpisodeInfo) {
        // Sin acción.
    }
}
