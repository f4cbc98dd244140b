package cl.renribex.feature.login

internal object LoginCardSlideOffset : (Int) -> Int {
    // Returns an eighth of the given value.
    override fun invoke(value: Int): Int = value / 8
}
