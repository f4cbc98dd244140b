package cl.renribex.feature.player

internal object PlayerScreenPlayerScreenClosure14x1x1 : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Sin acción.
    }
}
