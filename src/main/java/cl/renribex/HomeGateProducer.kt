/*
 * Producer for home's gate state. When an account was already present it does nothing, keeping the
 * initial Ready value. Otherwise it awaits ensure and sets Ready with the result, or NoSession on
 * null.
 */
package cl.renribex

import androidx.compose.runtime.ProduceStateScope
import cl.renribex.data.xtream.XtreamAccount

internal class HomeGateProducer(
    private val initialAccount: XtreamAccount?,
    private val container: AppContainer,
) : suspend (ProduceStateScope<HomeGate>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<HomeGate>) {
        if (initialAccount != null) return

        scope.value = container.sessionRepository.ensure()?.let { HomeGate.Ready(it) } ?: HomeGate.NoSession
    }
}
