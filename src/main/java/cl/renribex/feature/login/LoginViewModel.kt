package cl.renribex.feature.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cl.renribex.core.session.AccountInfo
import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.CredentialStore
import cl.renribex.data.remote.AuthResult
import cl.renribex.data.remote.Authenticator

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel del login. Orquesta el flujo username+password → [Authenticator]
 * → arranque de sesión en [SessionRepository]. Al autenticar con éxito
 * marca [LoginState.authenticated].
 *
 * La recordada de credenciales se inicializa de forma asíncrona: al crear
 * el ViewModel se lee [CredentialStore] (obtenido por [credentialStore])
 * y, si hay algo guardado, se pre-rellenan los campos sin pisar lo que el
 * usuario ya haya escrito. Todo el acceso a ese store es suspendido.
 */
class LoginViewModel(
    /** Implementación del flujo de auth. */
    private val authenticator: Authenticator,
    /**
     * Provider suspendido del almacén de credenciales (ver [CredentialStore]).
     * Cada operación pide un store vía `credentialStore()` en lugar de
     * reusar una referencia cacheada.
     */
    private val credentialStore: suspend () -> CredentialStore,
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    init {
        // Pre-rellena los campos con lo recordado (apertura del store,
        // hasSavedCredentials, lectura de credenciales) en una corrutina.
        viewModelScope.launch {
            // Restoring runs before the expired notice is read, so the SessionExpired error is set
            // after the fields are filled and is not overwritten by that step.
            restoreSavedCredentials()
            // Consumir la marca de sesión expirada del repositorio y
            // mostrar el aviso en el campo de error para que el usuario
            // sepa por qué tiene que volver a loguearse.
            if (sessionRepository.consumeExpiredNotice()) {
                _state.update { it.copy(error = LoginError.SessionExpired) }
            }
        }
    }

    private suspend fun restoreSavedCredentials() {
        // A fresh store is requested from the provider on each use instead of keeping one in a
        // field.
        val store = credentialStore()
        // Publica si el store está operativo antes de saber si hay algo
        // guardado.
        _state.update { it.copy(rememberAvailable = store.isAvailable) }
        // rememberAvailable is already published, so the UI knows whether remembering can work even
        // when nothing is saved.
        if (!store.hasSavedCredentials()) return
        _state.update { current ->
            // No se pisa lo que el usuario ya haya empezado a escribir
            // mientras se leía el almacén.
            if (current.username.isBlank() || current.password.isBlank()) {
                current.copy(
                    username = if (current.username.isBlank()) store.username() else current.username,
                    password = if (current.password.isBlank()) store.password() else current.password,
                    rememberMe = true,
                )
            } else {
                current
            }
        }
    }

    fun onUsernameChange(value: String) {
        // Editar un campo limpia cualquier error previo: no tiene sentido
        // seguir mostrando "credenciales rechazadas" una vez que el usuario
        // empieza a corregir el dato.
        _state.update { it.copy(username = value, error = null) }
    }

    fun onPasswordChange(value: String) {
        _state.update { it.copy(password = value, error = null) }
    }

    /**
     * Reading isLoading from the current value makes the toggle a no-op during submit; the
     * snapshot taken by submit keeps its own rememberMe anyway.
     */
    fun onToggleRememberMe() {
        // Mientras hay un intento de login en vuelo no se permite cambiar
        // de idea sobre la recordada.
        if (_state.value.isLoading) return
        _state.update { it.copy(rememberMe = !it.rememberMe) }
    }

    fun onTogglePasswordVisibility() {
        _state.update { it.copy(passwordVisible = !it.passwordVisible) }
    }

    /**
     * Intenta autenticar con los datos del estado actual. Valida primero
     * (sin tocar red si el formulario ni siquiera está completo) y luego
     * delega al [Authenticator]. Si la respuesta no es autenticada, mapea
     * [cl.renribex.data.remote.AuthResult] a un [LoginError] y no toca
     * nada más. Si sí lo es, guarda o borra las credenciales según la
     * recordada y después arranca la sesión.
     */
    fun submit() {
        // Captured once, so every later step uses the values shown at tap time, even if the user
        // edits the fields while the request runs.
        val snapshot = _state.value
        // Ignores repeat taps while an attempt is in flight, so two authentications cannot run at
        // once.
        if (snapshot.isLoading) return

        val validationError = validate(snapshot)
        if (validationError != null) {
            _state.update { it.copy(error = validationError) }
            return
        }

        // Clearing the error here means an old message never stays next to the loading indicator.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = authenticator.authenticate(snapshot.username, snapshot.password)) {
                is AuthResult.Authenticated -> {
                    // Saving or clearing runs before the session starts. A RememberUnavailable
                    // error set in this step survives the later copy, so it is still shown
                    // alongside authenticated = true.
                    persistCredentials(snapshot)
                    sessionRepository.start(
                        snapshot.username,
                        snapshot.password,
                        AccountInfo(
                            result.status,
                            result.expDate,
                            result.maxConnections,
                            result.isTrial,
                            result.createdAt,
                            result.activeConnections,
                        ),
                    )
                    _state.update { it.copy(isLoading = false, authenticated = true) }
                }
                // Any non-authenticated result only clears loading and sets the error; stored
                // credentials and the session are left as they were.
                AuthResult.Rejected -> _state.update {
                    it.copy(isLoading = false, error = LoginError.Rejected)
                }
                AuthResult.Unreachable -> _state.update {
                    it.copy(isLoading = false, error = LoginError.Unreachable)
                }
                AuthResult.ServerError -> _state.update {
                    it.copy(isLoading = false, error = LoginError.ServerError)
                }
            }
        }
    }

    /** Devuelve el primer error de formulario o `null` si está completo. */
    private fun validate(snapshot: LoginState): LoginError? = when {
        // Username is checked first, so with both fields blank the user sees EmptyUsername.
        snapshot.username.isBlank() -> LoginError.EmptyUsername
        snapshot.password.isBlank() -> LoginError.EmptyPassword
        else -> null
    }

    private suspend fun persistCredentials(snapshot: LoginState) {
        val store = credentialStore()
        // Unchecked means stored credentials are cleared on every successful login, not just left
        // in place.
        if (snapshot.rememberMe) {
            val saved = store.save(snapshot.username, snapshot.password)
            if (!saved) {
                // No se aborta el login: solo se avisa de que las
                // credenciales no quedarán guardadas.
                _state.update { it.copy(error = LoginError.RememberUnavailable) }
            }
        } else {
            // Desmarcado explícitamente: borra cualquier credencial que
            // hubiera quedado de una sesión anterior.
            store.clear()
        }
    }
}

// Se puede enviar mientras no haya un intento de login en curso.
val LoginState.canSubmit: Boolean
    get() = !isLoading
