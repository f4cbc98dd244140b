/*
 * Holds a no-argument callback whose empty body makes each call do nothing.
 */
package cl.renribex.feature.home.components

private val PosterCardNoOp: () -> Unit = {

}
