/*
 * Turns a two-argument key function into a key lookup by index only, reading the item at that
 * index from the list.
 */
package cl.renribex.feature.player

class ChannelSwitcherIndexedKey(
    private val key: (Int, QueuedChannel) -> Any,
    private val items: List<QueuedChannel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
