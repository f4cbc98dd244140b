/*
 * Holds an immutable snapshot of login inputs, loading flag, optional error and authentication
 * result.
 */
package cl.renribex.feature.login

/**
 * Every field has a default, so LoginState() is an empty form; rememberAvailable starts null, not
 * false.
 */
data class LoginState(
    val username: String = "",
    val password: String = "",
    val passwordVisible: Boolean = false,
    val rememberMe: Boolean = false,
    val isLoading: Boolean = false,
    val error: LoginError? = null,
    val authenticated: Boolean = false,
    val rememberAvailable: Boolean? = null
)
