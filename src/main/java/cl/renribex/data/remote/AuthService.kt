/*
 * Checks a username and password by building an account from the configured server URL, calling
 * the Xtream API, and turning the outcome into an AuthResult. On success the response fields are
 * copied into Authenticated, with a missing status becoming empty. On failure toAuthResult maps
 * the error, so callers see an exception only when the coroutine is cancelled.
 */
package cl.renribex.data.remote

import cl.renribex.core.config.AppConfig
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamError
import java.util.concurrent.CancellationException

/**
 * Implementación de [Authenticator] contra el proveedor Xtream-Codes, vía
 * [XtreamApi.authenticate].
 *
 * Mapeo [XtreamError] → [AuthResult]:
 * - [XtreamError.Auth]                      → [AuthResult.Rejected]
 * - [XtreamError.Network]                   → [AuthResult.Unreachable]
 * - [XtreamError.Server] / [XtreamError.Data] → [AuthResult.ServerError]
 *
 * El `status` se entrega crudo en [AuthResult.Authenticated]; no se interpreta aquí.
 */
class AuthService(
    private val api: XtreamApi,
    private val serverBaseUrl: String = AppConfig.defaultServerUrl,
) : Authenticator {

    override suspend fun authenticate(username: String, password: String): AuthResult {
        // runCatching also catches coroutine cancellation, so toAuthResult must rethrow it or the
        // cancellation would come back as ServerError.
        return runCatching {
            val account = XtreamAccount(serverBaseUrl, username, password)
            api.authenticate(account)
        }.fold(
            onSuccess = { info ->
                AuthResult.Authenticated(
                    username = username,
                    status = info.status.orEmpty(),
                    expDate = info.expDate,
                    maxConnections = info.maxConnections,
                    isTrial = info.isTrial,
                    createdAt = info.createdAt,
                    activeConnections = info.activeConnections,
                )
            },
            onFailure = { it.toAuthResult() },
        )
    }

    /**
     * Any throwable outside the listed cases, such as an unexpected runtime exception, also
     * becomes ServerError.
     */
    private fun Throwable.toAuthResult(): AuthResult = when (this) {
        is XtreamError.Auth -> AuthResult.Rejected
        is XtreamError.Network -> AuthResult.Unreachable
        is XtreamError.Server, is XtreamError.Data -> AuthResult.ServerError
        // Propaga la cancelación sin tragársela.
        is CancellationException -> throw this
        else -> AuthResult.ServerError
    }
}
