/*
 * Holds a callback with no arguments that does nothing when called.
 */
package cl.renribex.feature.home.components

private val ChannelCardNoOp: () -> Unit = {

}
