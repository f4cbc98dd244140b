/*
 * Names the four kinds of content a play target can refer to.
 */
package cl.renribex.data.model

enum class PlayKind { LIVE, MOVIE, EPISODE, SERIES }
