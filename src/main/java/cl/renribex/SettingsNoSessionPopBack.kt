package cl.renribex

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class SettingsNoSessionPopBack(
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only while settings is on the stack: after a logout the exit animation lands here too.
        nav.popBackStack("settings", inclusive = true)
    }
}
