package cl.renribex.feature.home

internal object HomeViewModelClosure5 : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
