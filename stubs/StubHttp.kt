/*
 * Stand-in plumbing shared by the stub servers (Xtream provider, TMDB, update origin): a JDK
 * HttpServer on 127.0.0.1 with a random free port, the stubs' data files (test resources under
 * /stubs/ on the class path) and small response helpers (JSON, bytes with Range, placeholder PNG).
 */
package cl.renribex.stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** The stubs' data files, read from the class path (`stubs/` is a test resource directory). */
object StubFiles {
    fun bytes(name: String): ByteArray =
        StubFiles::class.java.getResourceAsStream("/stubs/$name")?.use { it.readBytes() }
            ?: error("stub file /stubs/$name missing from the test class path")

    fun json(name: String): JsonObject = JsonParser.parseString(String(bytes(name), Charsets.UTF_8)).asJsonObject

    val placeholderPng: ByteArray by lazy { bytes("placeholder.png") }
}

/** One HTTP server of the stand-ins; subclasses answer in [handle]. */
abstract class StubServer(private val label: String) {
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Every request seen, as "METHOD /path?query", oldest first. */
    val requests = ConcurrentLinkedQueue<String>()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-$label").apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try {
                requests.add("${ex.requestMethod} ${ex.requestURI.rawPath}" + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
                handle(ex)
            } catch (e: IOException) {
                // client went away
            } catch (e: Exception) {
                runCatching { ex.sendText(500, "stub error: $e") }
            } finally {
                ex.close()
            }
        }
    }

    /** Starts from a daemon thread so the server's dispatcher thread is a daemon too. */
    fun start() {
        thread(isDaemon = true, name = "stub-$label-start") { server.start() }.join()
    }

    fun stop() = server.stop(0)

    protected abstract fun handle(ex: HttpExchange)
}

/** Query parameters, decoded (the last value wins). */
fun HttpExchange.query(): Map<String, String> {
    val raw = requestURI.rawQuery ?: return emptyMap()
    return raw.split('&').filter { it.isNotEmpty() }.associate { part ->
        val i = part.indexOf('=')
        val k = if (i < 0) part else part.substring(0, i)
        val v = if (i < 0) "" else part.substring(i + 1)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
}

/** Path segments of the raw path, each percent-decoded ('+' stays '+'). */
fun HttpExchange.pathSegments(): List<String> =
    requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { percentDecode(it) }

fun percentDecode(s: String): String {
    val out = java.io.ByteArrayOutputStream()
    var i = 0
    while (i < s.length) {
        val c = s[i]
        val hex = if (c == '%' && i + 2 < s.length) s.substring(i + 1, i + 3).toIntOrNull(16) else null
        if (hex != null) {
            out.write(hex); i += 3
        } else {
            out.write(c.toString().toByteArray(Charsets.UTF_8)); i++
        }
    }
    return String(out.toByteArray(), Charsets.UTF_8)
}

fun HttpExchange.sendJson(status: Int, body: JsonElement) = sendJson(status, body.toString())

fun HttpExchange.sendJson(status: Int, body: String) =
    sendBytes(status, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8), ranges = false)

fun HttpExchange.sendText(status: Int, body: String) =
    sendBytes(status, "text/plain; charset=utf-8", body.toByteArray(Charsets.UTF_8), ranges = false)

fun HttpExchange.sendPlaceholderPng() = sendBytes(200, "image/png", StubFiles.placeholderPng, ranges = false)

/** Sends [bytes]; with [ranges], honours a single "Range: bytes=a-b" request (206). */
fun HttpExchange.sendBytes(status: Int, contentType: String, bytes: ByteArray, ranges: Boolean = true) {
    responseHeaders.add("Content-Type", contentType)
    var code = status
    var from = 0
    var to = bytes.size - 1
    if (ranges) {
        responseHeaders.add("Accept-Ranges", "bytes")
        val range = requestHeaders.getFirst("Range")
        val m = range?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) }
        if (m != null && status == 200) {
            val (a, b) = m.destructured
            if (a.isEmpty() && b.isNotEmpty()) {
                from = maxOf(0, bytes.size - b.toInt())
            } else {
                from = a.toIntOrNull() ?: 0
                if (b.isNotEmpty()) to = minOf(to, b.toInt())
            }
            if (from >= bytes.size || from > to) {
                responseHeaders.add("Content-Range", "bytes */${bytes.size}")
                sendResponseHeaders(416, -1)
                return
            }
            code = 206
            responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        }
    }
    val length = to - from + 1
    if (requestMethod.equals("HEAD", ignoreCase = true)) {
        responseHeaders.add("Content-Length", length.toString())
        sendResponseHeaders(code, -1)
        return
    }
    sendResponseHeaders(code, if (length == 0) -1 else length.toLong())
    if (length > 0) responseBody.write(bytes, from, length)
}

// ---- small JSON helpers for the data files ----

fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
fun JsonObject.long(key: String): Long? = get(key)?.takeIf { !it.isJsonNull }?.asString?.toLongOrNull()
fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true
fun JsonObject.objects(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
