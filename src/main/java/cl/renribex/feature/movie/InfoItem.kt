/*
 * Bundles an emoji, a label and a value into one immutable, comparable record.
 */
package cl.renribex.feature.movie

internal data class InfoItem(val emoji: String, val label: String, val value: String)
