package cl.renribex.data.update

// Metadatos de una actualización. Puros y sin android.*.
data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String,
    val notes: List<String>,
    val minVersionCode: Int,
)
