package cl.renribex.feature.player

/** Callback sin efecto. */
internal object NextEpisodeCardNextEpisodeCardClosure1x1x1 : (Long) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") remainingMs: Long) {}
}
