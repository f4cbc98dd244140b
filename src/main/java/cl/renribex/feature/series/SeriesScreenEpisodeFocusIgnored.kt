/*
 * An episode-focus callback that ignores the given id and has no effect.
 */
package cl.renribex.feature.series

internal object SeriesScreenEpisodeFocusIgnored : (Long) -> Unit {

    override fun invoke(episodeId: Long) {
    }
}
