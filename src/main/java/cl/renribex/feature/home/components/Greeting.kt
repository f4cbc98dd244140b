/*
 * Picks a greeting by hour: 5–11 and 12–18 each get their own text. Every other value falls to the
 * last branch, including negatives and values above 23.
 */
package cl.renribex.feature.home.components

fun greetingFor(hour: Int): String {
    return when (hour) {
        in 5..11 -> "Buenos días"
        in 12..18 -> "Buenas tardes"
        else -> "Buenas noches"
    }
}
