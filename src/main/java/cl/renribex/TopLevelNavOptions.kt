package cl.renribex

import androidx.navigation.NavOptionsBuilder

/**
 * Top-level targets pop back to home and stay single-top, so the back stack never grows past one level.
 */
internal object TopLevelNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("home")
        builder.launchSingleTop = true
    }
}
