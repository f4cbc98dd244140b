/*
 * Shows ActorTitlesPanel for one actor. Titles load through viewModel.actorTitles, and a picked
 * title goes to onCardClick.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import cl.renribex.core.ui.detail.ActorTitlesPanel
import cl.renribex.data.tmdb.TmdbPerson

internal class HomeScreenActorTitlesPanel(
    private val person: TmdbPerson,
    private val isTv: Boolean,
    private val viewModel: HomeViewModel,
    private val actorState: MutableState<TmdbPerson?>,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so their order must match the parameter list of
        // ActorTitlesPanel.
        ActorTitlesPanel(
            person,
            isTv,
            viewModel::actorTitles,
            null,
            { target -> viewModel.onCardClick(target) },
            // Closing the panel clears the selected actor
            remember { { actorState.value = null } },
        )
    }
}
