/*
 * One shared object instance supplies a click action whose invocation changes nothing.
 */
package cl.renribex.feature.movie

// No-op click handler for info cards.
internal object MovieScreenInfoCardLambda : () -> Unit {
    override fun invoke() {}
}
