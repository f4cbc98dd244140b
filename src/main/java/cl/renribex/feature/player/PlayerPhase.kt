/*
 * Defines three playback phases, connecting, playing and error, as a plain enum.
 */
package cl.renribex.feature.player

enum class PlayerPhase { CONNECTING, PLAYING, ERROR }
