/*
 * Immutable value pairing a vertical indicator kind with its fraction.
 */
package cl.renribex.feature.player

internal data class VerticalIndicatorState(
    val kind: VerticalIndicatorKind,
    val fraction: Float,
)
