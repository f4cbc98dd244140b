/*
 * Carries the text fields and an art placeholder seed for one side feature.
 */
package cl.renribex.data.model

data class SideFeature(
    val id: String,
    val eyebrow: String,
    val title: String,
    val subtitle: String,
    val artPlaceholderSeed: Int
)
