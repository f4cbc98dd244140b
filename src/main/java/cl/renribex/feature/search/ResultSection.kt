/*
 * Three section constants, whose declaration order fixes their ordinals.
 */
package cl.renribex.feature.search

internal enum class ResultSection {
    CHANNELS,
    MOVIES,
    SERIES,
}
