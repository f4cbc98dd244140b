package cl.renribex.feature.player

internal object PlayerScreenPlayerScreenClosure : (QueuedChannel) -> Unit {
    override fun invoke(channel: QueuedChannel) {
        // Sin acción.
    }
}
