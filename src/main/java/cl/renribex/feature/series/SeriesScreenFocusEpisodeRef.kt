/*
 * A bound reference that stores the view model as its receiver and, when invoked, casts it back
 * and passes the episode id to focusEpisode.
 */
package cl.renribex.feature.series

import kotlin.jvm.internal.FunctionReferenceImpl

private class SeriesScreenFocusEpisodeRef(viewModel: SeriesViewModel) :
    FunctionReferenceImpl(1, viewModel, SeriesViewModel::class.java, "focusEpisode", "focusEpisode(J)V", 0),
    Function1<Long, Unit> {

    override fun invoke(episodeId: Long) {
        (receiver as SeriesViewModel).focusEpisode(episodeId)
    }
}
