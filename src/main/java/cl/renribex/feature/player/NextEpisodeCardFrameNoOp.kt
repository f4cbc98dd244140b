/*
 * A (Long) -> Unit callback that ignores its argument and does nothing.
 */
package cl.renribex.feature.player

/** Callback sin efecto. */
internal object NextEpisodeCardFrameNoOp : (Long) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") remainingMs: Long) {}
}
