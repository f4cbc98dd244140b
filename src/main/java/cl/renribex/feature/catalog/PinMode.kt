/*
 * Lists the three modes a PinPrompt can carry for a category.
 */
package cl.renribex.feature.catalog

enum class PinMode { CREATE, CONFIRM, VERIFY }
