package cl.renribex.feature.player

/** Why the player gave up. */
enum class GiveUpReason {
    FAILED,

    UNSUPPORTED_FORMAT,
}
