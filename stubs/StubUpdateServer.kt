/*
 * Stand-in for the app's update origin (https://updates.example/version.json and the APK it
 * names): GET /version.json answers versionCode/versionName/notes/minVersionCode from
 * stubs/update-data.json, apkUrl on this server and the sha256 of the file it serves, which is
 * stubs/update.apk (a few placeholder bytes, not an installable APK).
 */
package cl.renribex.stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest

class StubUpdateServer(private val data: JsonObject = StubFiles.json("update-data.json")) : StubServer("update") {

    /** The placeholder APK's bytes. */
    val apkBytes: ByteArray = StubFiles.bytes(data.str("apk_file") ?: "update.apk")

    /** Lower-case hex SHA-256 of [apkBytes]. */
    val sha256: String = MessageDigest.getInstance("SHA-256").digest(apkBytes).joinToString("") { "%02x".format(it) }

    val versionCode: Int get() = data.long("versionCode")!!.toInt()

    private val apkName = data.str("served_as") ?: "renribex-${data.long("versionCode")}.apk"

    /** Value for the app's renribex.update setting. */
    val manifestUrl: String get() = "$baseUrl/version.json"

    val apkUrl: String get() = "$baseUrl/$apkName"

    override fun handle(ex: HttpExchange) {
        when (ex.requestURI.rawPath) {
            "/version.json" -> ex.sendJson(200, JsonObject().apply {
                addProperty("versionCode", versionCode)
                addProperty("versionName", data.str("versionName"))
                addProperty("apkUrl", apkUrl)
                addProperty("sha256", sha256)
                add("notes", data.getAsJsonArray("notes"))
                addProperty("minVersionCode", data.long("minVersionCode") ?: 0)
            })
            "/$apkName" -> ex.sendBytes(200, "application/vnd.android.package-archive", apkBytes)
            else -> ex.sendText(404, "not found")
        }
    }
}
