/*
 * Picks poster grid columns from width in dp, from three to six.
 */
package cl.renribex.core.ui.grid

fun mobilePosterColumns(widthDp: Int): Int = when {
    // Checked widest first, so 700 dp falls through to four.
    widthDp >= 1200 -> 6
    widthDp >= 840 -> 5
    widthDp >= 600 -> 4
    else -> 3
}
