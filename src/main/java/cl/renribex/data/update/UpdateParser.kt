package cl.renribex.data.update

import com.google.gson.JsonParser

// Parser + decisor PURO de actualizaciones. Sin android.*.
// Campos: versionCode, apkUrl y sha256 obligatorios; versionName, notes[] y
// minVersionCode opcionales.
object UpdateParser {

    // Sanea los textos: de notes sólo se exige que no vengan vacías.
    private const val MAX_NOTES = 6
    /**
     * Exactly 64 lowercase hex characters, the length of a hex SHA-256 digest.
     */
    private val SHA256 = Regex("[0-9a-f]{64}")

    // null si falta algo FATAL o el JSON no es válido.
    fun parse(json: String): AppUpdate? = runCatching {
        val obj = JsonParser.parseString(json).asJsonObject
        // A present but non-numeric versionCode throws inside runCatching, so parse returns null
        // as well.
        val code = obj.get("versionCode")?.asInt ?: return null
        val url = obj.get("apkUrl")?.asString?.trim().orEmpty()
        // Lowercased before matching, so an uppercase hex digest still passes the lowercase-only
        // pattern.
        val sha = obj.get("sha256")?.asString?.trim()?.lowercase().orEmpty()
        if (code <= 0 || url.isEmpty() || !SHA256.matches(sha)) return null

        AppUpdate(
            versionCode = code,
            versionName = obj.get("versionName")?.asString?.trim()
                ?.takeUnless { it.isEmpty() } ?: code.toString(),
            apkUrl = url,
            sha256 = sha,
            notes = obj.getAsJsonArray("notes")
                ?.mapNotNull { runCatching { it.asString.trim() }.getOrNull()
                    ?.takeUnless { note -> note.isEmpty() } }
                .orEmpty()
                .take(MAX_NOTES),
            minVersionCode = obj.get("minVersionCode")?.asInt ?: 0,
        )
    }.getOrNull()

    // Rechaza lo no accionable: versión no mayor, o aplazada cuando no es
    // obligatoria. Es obligatoria si la versión actual está bajo minVersionCode.
    fun decide(
        update: AppUpdate?,
        currentVersionCode: Int,
        snoozed: Boolean,
    ): UpdateOffer? {
        val available = update ?: return null
        // An equal or older versionCode is never offered, even when minVersionCode is higher.
        if (available.versionCode <= currentVersionCode) return null
        // Example: current 5, minVersionCode 7 gives mandatory; current 7 or more does not.
        val belowBar = currentVersionCode < available.minVersionCode
        // A mandatory offer ignores snooze; only optional offers can be postponed.
        if (!belowBar && snoozed) return null
        return UpdateOffer(update = available, mandatory = belowBar)
    }
}
