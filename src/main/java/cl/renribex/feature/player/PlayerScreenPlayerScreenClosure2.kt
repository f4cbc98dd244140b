package cl.renribex.feature.player

internal object PlayerScreenPlayerScreenClosure2 : (NextEpisodeInfo) -> Unit {
    override fun invoke(info: NextEpisodeInfo) {
        // Sin acción.
    }
}
