/*
 * Wraps composable content in a clipped box that shows a Material3 pull-to-refresh indicator and
 * keeps it in step with the caller's refreshing flag. A pull puts the state into refreshing, which
 * launches an effect that calls onRefresh and then waits for the flag to turn false before ending.
 * A flag that turns true from outside starts the indicator without calling onRefresh again.
 */
package cl.renribex.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Envuelve contenido para añadir pull-to-refresh de Material3 (PullToRefreshContainer).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshArea(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val state = rememberPullToRefreshState()

    // Evita llamadas a onRefresh obsoletas al capturar la lambda en el effect.
    val isRefreshingNow by rememberUpdatedState(refreshing)
    val onRefreshLatest by rememberUpdatedState(onRefresh)

    // The effect lives only while the state is refreshing, so endRefresh removes it and the next
    // refresh launches a fresh one.
    if (state.isRefreshing) {
        LaunchedEffect(Unit) {
            // A flag already true means the caller started this refresh itself; only a pull asks.
            if (!isRefreshingNow) onRefreshLatest()
            // The pause gives the caller time to set refreshing true; without it the flow could
            // see the old false and end at once.
            delay(500)
            snapshotFlow { isRefreshingNow }
                .first { busy -> !busy }
            state.endRefresh()
        }
    }

    LaunchedEffect(refreshing) {
        // The guard skips startRefresh when the indicator is already showing, as after a pull.
        if (refreshing && !state.isRefreshing) {
            state.startRefresh()
        }
    }

    Box(
        modifier = modifier
            .clipToBounds()
            .nestedScroll(state.nestedScrollConnection),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
        // The indicator is placed after the content so it draws on top of it.
        PullToRefreshContainer(
            state = state,
            modifier = Modifier.align(Alignment.TopCenter),
            containerColor = MtSurfaceHigher,
            contentColor = MtPrimary,
        )
    }
}
