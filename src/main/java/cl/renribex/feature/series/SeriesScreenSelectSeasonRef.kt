/*
 * A bound reference that keeps the view model as its receiver and, on invoke, casts it back and
 * forwards the season number to selectSeason.
 */
package cl.renribex.feature.series

import kotlin.jvm.internal.FunctionReferenceImpl

private class SeriesScreenSelectSeasonRef(viewModel: SeriesViewModel) :
    FunctionReferenceImpl(1, viewModel, SeriesViewModel::class.java, "selectSeason", "selectSeason(I)V", 0),
    Function1<Int, Unit> {

    override fun invoke(season: Int) {
        (receiver as SeriesViewModel).selectSeason(season)
    }
}
