/*
 * Checks a remote JSON manifest for a newer build, then downloads and verifies the APK into an
 * `updates` folder in the cache. The last good manifest, its fetch time and a per-version snooze
 * live in one SharedPreferences file. `checkOnStart` and `checkNow` both feed `UpdateParser.parse`
 * and then `UpdateParser.decide`. `download` yields the verified file, and `cleanup` later removes
 * stale ones.
 */
package cl.renribex.data.update

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Comprueba actualizaciones y descarga el APK. Si la red o el manifiesto fallan, se sigue con
 * la version actual. Si [manifestUrl] esta en blanco, el actualizador esta apagado.
 */
class UpdateRepository(
    context: Context,
    private val manifestUrl: String,
    private val currentVersionCode: Int,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("app_update", Context.MODE_PRIVATE)
    private val dir = File(context.applicationContext.cacheDir, "updates")
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    val enabled: Boolean get() = manifestUrl.isNotBlank()

    // `Failed` covers a disabled updater, a network error and a manifest that doesn't parse alike,
    // since `fetch` returns null for all of them.
    sealed interface CheckResult {
        data class Available(val offer: UpdateOffer) : CheckResult
        object UpToDate : CheckResult
        object Failed : CheckResult
    }

    /** Chequeo al abrir la app: usa un cache de 12h para no pegarle a la red en cada arranque. */
    suspend fun checkOnStart(): UpdateOffer? {
        if (!enabled) return null
        val last = prefs.getLong(KEY_LAST_CHECK, 0L)
        // The `else` branch is `fetch() ?: cachedJson()`. A fresh cache skips the network, and a
        // failed fetch falls back to the stale copy. `KEY_LAST_CHECK` only moves on success, so
        // the next start retries.
        val json = if (now() - last < CHECK_EVERY_MS) cachedJson() else fetch() ?: cachedJson()
        val update = json?.let(UpdateParser::parse)
        return UpdateParser.decide(update, currentVersionCode, isSnoozed(update))
    }

    /** Chequeo manual desde ajustes: ignora posponer y deja distinguir "al dia" de "no pude". */
    suspend fun checkNow(): CheckResult {
        if (!enabled) return CheckResult.Failed
        val json = fetch() ?: return CheckResult.Failed
        // Passing `false` as the snooze flag is what makes a manual check ignore `snooze`.
        val offer = UpdateParser.decide(UpdateParser.parse(json), currentVersionCode, false)
        return if (offer != null) CheckResult.Available(offer) else CheckResult.UpToDate
    }

    // The snooze is tied to one version code. A manifest offering a higher version is not snoozed
    // by it.
    fun snooze(update: AppUpdate) {
        prefs.edit()
            .putInt(KEY_SNOOZED_VERSION, update.versionCode)
            .putLong(KEY_SNOOZED_UNTIL, now() + SNOOZE_MS)
            .apply()
    }

    /** Descarga el APK al cache y verifica su SHA-256 antes de dejarlo listo para instalar. */
    suspend fun download(update: AppUpdate, onProgress: (Float) -> Unit): File =
        withContext(Dispatchers.IO) {
            dir.mkdirs()
            val target = File(dir, "renribex-${update.versionCode}.apk")
            val part = File(dir, "${target.name}.part")
            val digest = MessageDigest.getInstance("SHA-256")
            http.newCall(Request.Builder().url(update.apkUrl).build()).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                val body = resp.body ?: throw IOException("Respuesta vacia")
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    FileOutputStream(part).use { out ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            // On cancellation the loop stops and leaves the `.part` file behind.
                            // `cleanup` deletes it later, because its name doesn't end in `.apk`.
                            ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            digest.update(buffer, 0, read)
                            done += read
                            // A `contentLength` of -1 (unknown) or 0 sends no progress at all.
                            if (total > 0) onProgress((done.toFloat() / total).coerceIn(0f, 1f))
                        }
                    }
                }
            }
            // The digest is formatted as lowercase hex and compared as an exact string.
            val sha = digest.digest().joinToString("") { "%02x".format(it) }
            if (sha != update.sha256) {
                part.delete()
                throw IOException("La huella del archivo no coincide")
            }
            // The old copy is removed first so an earlier file of the same version can't make
            // `renameTo` fail. `renameTo` reports failure by returning false, hence the check.
            target.delete()
            if (!part.renameTo(target)) throw IOException("No se pudo guardar el archivo")
            target
        }

    /** Borra APKs viejos/parciales del cache una vez que la version nueva ya esta en uso. */
    suspend fun cleanup() = withContext(Dispatchers.IO) {
        dir.listFiles()?.forEach { file ->
            val version = Regex("""renribex-(\d+)\.apk$""").find(file.name)
                ?.groupValues?.get(1)?.toIntOrNull()
            // Any non-matching name is deleted, as is any version at or below the running one.
            // With current version 7, `renribex-7.apk` and `renribex-8.apk.part` go, while
            // `renribex-8.apk` stays.
            if (version == null || version <= currentVersionCode) file.delete()
        }
    }

    private suspend fun fetch(): String? = withContext(Dispatchers.IO) {
        // El query "t" cambia cada minuto y, junto al header Cache-Control: no-cache, evita
        // recibir un manifiesto cacheado.
        runCatching {
            // For example, `a/update.json?x=1` becomes `a/update.json?x=1&t=<minutes>`, where
            // minutes is `now()` divided by 60,000.
            val separator = if ('?' in manifestUrl) '&' else '?'
            val bustedUrl = "$manifestUrl${separator}t=${now() / 60_000}"
            http.newCall(Request.Builder().url(bustedUrl).header("Cache-Control", "no-cache").build())
                .execute().use { if (it.isSuccessful) it.body?.string() else null }
                ?.takeIf { UpdateParser.parse(it) != null } // ignora un "update.json" que no parsea
        }.getOrNull()?.also {
            // Only a successful, parseable body is stored, along with the fetch time that
            // `checkOnStart` compares against `CHECK_EVERY_MS`.
            prefs.edit().putString(KEY_JSON, it).putLong(KEY_LAST_CHECK, now()).apply()
        }
    }

    private fun cachedJson(): String? = prefs.getString(KEY_JSON, null)

    // The defaults -1 and 0 mean that nothing is snoozed until `snooze` has run.
    private fun isSnoozed(update: AppUpdate?): Boolean =
        update != null &&
            prefs.getInt(KEY_SNOOZED_VERSION, -1) == update.versionCode &&
            now() < prefs.getLong(KEY_SNOOZED_UNTIL, 0L)

    private companion object {
        const val KEY_JSON = "json"
        const val KEY_LAST_CHECK = "last_check"
        const val KEY_SNOOZED_VERSION = "snoozed_version"
        const val KEY_SNOOZED_UNTIL = "snoozed_until"
        // That is 43,200,000 ms, or 12 hours. `SNOOZE_MS` below is 24 hours.
        const val CHECK_EVERY_MS = 12 * 3_600_000L
        const val SNOOZE_MS = 24 * 3_600_000L
    }
}
