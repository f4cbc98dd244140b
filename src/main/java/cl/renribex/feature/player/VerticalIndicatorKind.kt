/*
 * Lists the two kinds of vertical indicator: brightness and volume.
 */
package cl.renribex.feature.player

enum class VerticalIndicatorKind {
    BRIGHTNESS,
    VOLUME
}
