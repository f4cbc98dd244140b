/*
 * Lists the five categories a quick-access entry can point to.
 */
package cl.renribex.data.model

enum class QuickAccessKind {
    LIVE_TV,
    MOVIES,
    SERIES,
    SPORTS,
    KIDS
}
