package cl.renribex.feature.player

internal object PlayerScreenPlayerScreenClosure17x1x1 : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Sin acción.
    }
}
