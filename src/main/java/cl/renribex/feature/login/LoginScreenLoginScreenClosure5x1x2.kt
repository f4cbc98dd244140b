package cl.renribex.feature.login

internal object LoginScreenLoginScreenClosure5x1x2 : (Int) -> Int {
    // Returns an eighth of the given value.
    override fun invoke(value: Int): Int = value / 8
}
