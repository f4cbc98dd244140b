@file:JvmName("LoginViewModelKt")

package cl.renribex.feature.login

// Se puede enviar mientras no haya un intento de login en curso.
val LoginState.canSubmit: Boolean
    get() = !isLoading
