/*
 * Holds a no-argument callback that performs no action when invoked.
 */
package cl.renribex.feature.home.components

private val MobileContinueWatchingNoOp: () -> Unit = {

}
