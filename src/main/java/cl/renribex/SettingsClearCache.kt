/*
 * Suspending settings callback that delegates to the container's clearCache in the caller's
 * coroutine.
 */
package cl.renribex

internal class SettingsClearCache(
    private val container: AppContainer,
) : suspend () -> Unit {
    override suspend fun invoke() {
        container.clearCache()
    }
}
