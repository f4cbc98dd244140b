package cl.renribex.core.ui.detail

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Abre el tráiler de YouTube con la clave de TMDB (app de YouTube o navegador). */
fun Context.openTrailer(key: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$key"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Sin app que lo abra (p. ej. algunas TV) no se hace nada.
    runCatching { startActivity(intent) }
}
