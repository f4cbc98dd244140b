/*
 * Keeps the user's session in two StateFlows that every reader observes: the account and its
 * informational account state. start() fills them from a confirmed login, while ensure() fills the
 * account lazily from the credential store when memory is empty. expire() and logout() empty both
 * flows, and only expire() raises a one-shot notice flag. refreshAccountInfoIfMissing() needs an
 * account already in memory, from start() or ensure(), and otherwise returns false without calling
 * the authenticator.
 */
package cl.renribex.core.session

import cl.renribex.core.storage.CredentialStore
import cl.renribex.data.remote.AuthResult
import cl.renribex.data.remote.Authenticator
import cl.renribex.data.xtream.XtreamAccount
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Fuente única de verdad de la sesión del usuario: todas las pantallas leen el mismo [StateFlow].
 *  El estado está en memoria; el storage se usa solo para "Recordarme".
 *
 *  [start] fija la cuenta confirmada tras el login; la cuenta efectiva sale de [ensure], que si
 *  no hay nada en memoria la reconstruye en silencio desde el storage. [expire] borra la sesión
 *  y deja pendiente el aviso de sesión vencida. */
class SessionRepository(
    private val serverBaseUrl: String,
    /** Se resuelve al usarse, no al construir el repositorio. */
    private val credentialStore: suspend () -> CredentialStore,
) {

    private val _account = MutableStateFlow<XtreamAccount?>(null)
    val account: StateFlow<XtreamAccount?> = _account.asStateFlow()

    private val _accountInfo = MutableStateFlow<AccountInfo?>(null)
    val accountInfo: StateFlow<AccountInfo?> = _accountInfo.asStateFlow()

    /**
     * Set by expire() and cleared by consumeExpiredNotice(); getAndSet makes the notice reach a
     * single caller even when several ask at once.
     */
    private val expiredNotice = AtomicBoolean(false)

    /** Fija la cuenta como confirmada tras un login OK. */
    fun start(username: String, password: String, info: AccountInfo? = null) {
        // Replaces any previous account, always using the fixed serverBaseUrl; passing no info
        // leaves accountInfo null, so a later refreshAccountInfoIfMissing() will fetch it.
        _account.value = XtreamAccount(serverBaseUrl, username, password)
        _accountInfo.value = info
    }

    /** La cuenta efectiva: la confirmada en memoria o, si no hay, reconstruida en silencio desde
     *  "Recordarme" (y memoizada). Null = no hay memoria ni credenciales guardadas. */
    suspend fun ensure(): XtreamAccount? {
        // Once an account is in memory, the store is never consulted again until expire() or
        // logout() clears it.
        _account.value?.let { return it }
        val store = credentialStore()
        // A blank saved username or password makes this return null; checking it decrypts the
        // password.
        if (!store.hasSavedCredentials()) return null
        val rebuilt = XtreamAccount(serverBaseUrl, store.username(), store.password())
        // Memoizes the rebuilt account but leaves accountInfo null, so
        // refreshAccountInfoIfMissing() can fill it later.
        _account.value = rebuilt
        return rebuilt
    }

    /** Borra la sesión y deja pendiente el aviso de sesión vencida. */
    fun expire() {
        // Only the in-memory state is cleared; saved credentials stay, so a later ensure() can
        // rebuild the account from them.
        _account.value = null
        _accountInfo.value = null
        expiredNotice.set(true)
    }

    /** Salida del usuario. */
    fun logout() {
        // Like expire() but without the notice; the credential store is not touched here either.
        _account.value = null
        _accountInfo.value = null
    }

    /** ¿Hay que avisar "tu sesión venció"? Lo devuelve una sola vez. */
    fun consumeExpiredNotice(): Boolean = expiredNotice.getAndSet(false)

    /** Trae el estado de la cuenta solo si todavía no está en memoria. Devuelve `true` únicamente
     *  cuando el servidor rechazó las credenciales. */
    suspend fun refreshAccountInfoIfMissing(authenticator: Authenticator): Boolean {
        // No account in memory or info already present both return false with no network call.
        val current = _account.value ?: return false
        if (_accountInfo.value != null) return false
        val result = authenticator.authenticate(current.username, current.password)
        // A logout, expiry or other login while the request was in flight leaves the newer session
        // as it is: no info of the old account is written, and no refusal is reported for it.
        if (_account.value != current) return false
        return when (result) {
            is AuthResult.Authenticated -> {
                _accountInfo.value = AccountInfo(
                    status = result.status,
                    expDate = result.expDate,
                    maxConnections = result.maxConnections,
                    isTrial = result.isTrial,
                    createdAt = result.createdAt,
                    activeConnections = result.activeConnections,
                )
                false
            }
            AuthResult.Rejected -> true
            // On these results accountInfo stays null, so the next call tries again; only Rejected
            // reports true so the caller can expire the session.
            AuthResult.Unreachable, AuthResult.ServerError -> false
        }
    }
}
