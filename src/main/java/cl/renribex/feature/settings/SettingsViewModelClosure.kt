package cl.renribex.feature.settings

internal class SettingsViewModelClosure : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
