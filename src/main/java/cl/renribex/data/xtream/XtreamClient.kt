package cl.renribex.data.xtream

import java.io.BufferedReader
import java.io.IOException
import java.io.Reader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

private const val READ_AHEAD_LIMIT = 8192

fun defaultHttp(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .retryOnConnectionFailure(true)
    .build()

/**
 * Cliente crudo: construye la URL `player_api.php` (username/password codificados por OkHttp)
 * y entrega la respuesta de dos formas:
 *
 *  - [fetchText]  → `String` entero (p.ej. para `authenticate`).
 *  - [fetchStream] → `<T>` leyendo el [Reader] en streaming, SIN materializar el JSON.
 *    El bloque vive dentro de `response.use {}` en `Dispatchers.IO`, así el `OkHttp Response` se cierra
 *    correctamente y la lectura nunca ocurre en el main thread.
 *
 * Valida el cuerpo (JSON real) ANTES de leer.
 */
class XtreamClient(private val http: OkHttpClient = defaultHttp()) {

    // The path segment is appended to whatever path serverBaseUrl already has; toHttpUrl throws on
    // an unparsable base URL before any request is made.
    private fun url(account: XtreamAccount, params: Map<String, String>): HttpUrl {
        val b = account.serverBaseUrl.toHttpUrl().newBuilder()
            .addPathSegment("player_api.php")
            .addQueryParameter("username", account.username)
            .addQueryParameter("password", account.password)
        // A key in params equal to username or password adds a second query parameter rather than
        // replacing the first.
        for ((k, v) in params) b.addQueryParameter(k, v)
        return b.build()
    }

    /** Lee la respuesta completa como texto. I/O en Dispatchers.IO. */
    suspend fun fetchText(account: XtreamAccount, params: Map<String, String>): String =
        withContext(Dispatchers.IO) {
            executeValidated(account, params) { it.readText() }
        }

    /** Lee la respuesta en streaming con [read] extrayendo datos al vuelo (cierra el body). */
    suspend fun <T> fetchStream(account: XtreamAccount, params: Map<String, String>, read: (Reader) -> T): T =
        withContext(Dispatchers.IO) {
            executeValidated(account, params, read)
        }

    /** Núcleo: valida HTTP, abre el cuerpo con [read] y cierra. Android-free salvo OkHttp. */
    private fun <T> executeValidated(account: XtreamAccount, params: Map<String, String>, read: (Reader) -> T): T {
        val req = Request.Builder().url(url(account, params)).get().build()
        try {
            // use closes the response on every exit, including the return from inside the block
            // and thrown errors.
            http.newCall(req).execute().use { resp ->
                // A refused line (401/403) is a session problem, not a server fault.
                if (resp.code == 401 || resp.code == 403) throw XtreamError.Auth
                if (!resp.isSuccessful) throw XtreamError.Server(resp.code)
                val body = resp.body ?: throw XtreamError.Network()
                // Detectar portal caído: 200 con HTML en vez de JSON (sin leer el cuerpo entero).
                val reader = body.charStream()
                // mark and reset need a BufferedReader, so any other reader is wrapped first.
                val br = reader as? BufferedReader ?: BufferedReader(reader)
                // The check runs before read, so an HTML error page sent with status 200 fails as
                // Network instead of reaching the parser.
                validateJsonStart(br)
                return read(br)
            }
        } catch (e: IOException) {
            // Only IOException is wrapped; XtreamError and exceptions thrown by read propagate
            // unchanged.
            throw XtreamError.Network(e)
        }
    }

    private fun validateJsonStart(reader: BufferedReader) {
        // Leading whitespace counts against this limit; more than 8192 characters before the first
        // token makes reset fail, which surfaces as Network.
        reader.mark(READ_AHEAD_LIMIT)
        var c = reader.read()
        while (c != -1 && c.toChar().isWhitespace()) c = reader.read()
        if (c == -1 || (c.toChar() != '{' && c.toChar() != '[')) throw XtreamError.Network()
        // Rewinds so read receives the body from its first character, whitespace included.
        reader.reset()
    }
}
