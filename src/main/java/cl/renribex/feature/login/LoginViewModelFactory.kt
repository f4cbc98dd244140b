package cl.renribex.feature.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.CredentialStore
import cl.renribex.data.remote.Authenticator

/**
 * Factory explícito para [LoginViewModel], que recibe sus dependencias por
 * constructor.
 *
 * El store de credenciales se recibe como un **provider** suspendido, no
 * como instancia ya creada: el propio ViewModel lo invoca cuando lo
 * necesita.
 */
class LoginViewModelFactory(
    private val authenticator: Authenticator,
    private val credentialStore: suspend () -> CredentialStore,
    private val sessionRepository: SessionRepository,
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, but the require above means T is always LoginViewModel or one of its
     * supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of LoginViewModel, such as
        // ViewModel itself. Any other class fails with IllegalArgumentException instead of a bad
        // cast.
        require(modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            "Factory solo sabe crear LoginViewModel, se pidio ${modelClass.name}"
        }
        // The provider is passed on without being invoked, so no store is opened when the
        // ViewModel is created.
        return LoginViewModel(
            authenticator = authenticator,
            credentialStore = credentialStore,
            sessionRepository = sessionRepository,
        ) as T
    }
}
