/*
 * Saves the show-adult choice by storing its inverse as the hide-adult flag, so a show value of
 * true stores false.
 */
package cl.renribex.feature.settings

import cl.renribex.data.local.ParentalStore

import kotlinx.coroutines.CoroutineScope

internal class SettingsShowAdultSaveTask(
    private val store: ParentalStore,
    private val show: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.setHideAdult(!show)
    }
}
