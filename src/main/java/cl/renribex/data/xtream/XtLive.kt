/*
 * Immutable record of one stream: a Long id, a name, and an optional icon and category.
 */
package cl.renribex.data.xtream

data class XtLive(
    val streamId: Long,
    val num: Int,
    val name: String,
    val icon: String?,
    val categoryId: String?,
)
