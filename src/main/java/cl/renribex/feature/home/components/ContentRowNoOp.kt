/*
 * Holds a callback that accepts any value, including null, and ignores it.
 */
package cl.renribex.feature.home.components

private val ContentRowNoOp: (Any?) -> Unit = { }
