package cl.renribex.data.playback

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.XtreamAccount

object PlaybackUrlBuilder {

    private const val DEFAULT_EXTENSION = "mp4"
    private const val LIVE_EXTENSION = "m3u8"

    /**
     * Construye la URL reproducible para [target] usando las credenciales de [account].
     * Solo es válido para LIVE, MOVIE y EPISODE; SERIES lanza.
     *
     * Regla de extensión:
     *  - LIVE: siempre .m3u8.
     *  - MOVIE/EPISODE: usa target.ext; si viene vacío, .mp4.
     */
    fun url(account: XtreamAccount, target: PlayTarget): String {
        val kindSegment = when (target.kind) {
            PlayKind.LIVE -> "live"
            PlayKind.MOVIE -> "movie"
            PlayKind.EPISODE -> "series"
            // Throwing instead of mapping keeps a series entry from producing a URL that cannot be
            // played; callers must route SERIES to its own screen.
            PlayKind.SERIES -> throw IllegalArgumentException(
                "SERIES no es un destino reproducible directamente: abre la pantalla de la serie",
            )
        }

        val extension = if (target.kind == PlayKind.LIVE) {
            LIVE_EXTENSION
        } else {
            // A null, empty or whitespace-only ext falls back to mp4, so the URL never ends in a
            // bare dot.
            target.ext?.takeIf { it.isNotBlank() } ?: DEFAULT_EXTENSION
        }

        val base = account.serverBaseUrl.trimEnd('/')
        // Credentials are encoded so a slash or question mark in them cannot split the path or
        // start a query.
        val user = pathSegment(account.username)
        val pass = pathSegment(account.password)

        return "$base/$kindSegment/$user/$pass/${target.id}.$extension"
    }

    /**
     * Codifica un valor para usarlo como segmento de ruta (path segment): deja sin
     * escapar los caracteres "unreserved" de RFC 3986 (letras, dígitos y `-._~`) y
     * escapa cualquier otro byte UTF-8 como `%XX`, incluidos `/`, `@`, `?`, `#` y espacios.
     */
    private fun pathSegment(value: String): String {
        val sb = StringBuilder()
        for (byte in value.toByteArray(Charsets.UTF_8)) {
            // Masking turns a negative Kotlin byte into 0..255, so bytes of non-ASCII characters
            // are never treated as letters.
            val b = byte.toInt() and 0xFF
            val c = b.toChar()
            val unreserved = c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' ||
                c == '-' || c == '.' || c == '_' || c == '~'
            if (unreserved) {
                sb.append(c)
            } else {
                // Two uppercase hex digits per byte, e.g. a space (32) becomes "%20" and "ñ"
                // becomes "%C3%B1".
                sb.append('%').append("0123456789ABCDEF"[b shr 4]).append("0123456789ABCDEF"[b and 0xF])
            }
        }
        return sb.toString()
    }
}
