/*
 * A bound reference that stores the view model as its receiver and, when invoked, passes the
 * episode id to focusEpisode.
 */
package cl.renribex.feature.series

internal data class SeriesScreenFocusEpisodeRef(private val viewModel: SeriesViewModel) :
    (Long) -> Unit {

    override fun invoke(episodeId: Long) {
        viewModel.focusEpisode(episodeId)
    }
}
