/*
 * Pairs a main title with an episode code, which may be null.
 */
package cl.renribex.feature.home.components

data class ContinueTitle(
    val main: String,
    val episodeCode: String?
)
