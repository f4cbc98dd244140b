/*
 * A bound reference that keeps the view model as its receiver and, on invoke, forwards the season
 * number to selectSeason.
 */
package cl.renribex.feature.series

internal data class SeriesScreenSelectSeasonRef(private val viewModel: SeriesViewModel) :
    (Int) -> Unit {

    override fun invoke(season: Int) {
        viewModel.selectSeason(season)
    }
}
