package cl.renribex.feature.login

internal object LoginScreenLoginScreenClosure5x1x3x1x1x4x3 : () -> Unit {
    override fun invoke() = Unit
}
