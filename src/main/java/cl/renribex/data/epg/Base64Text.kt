package cl.renribex.data.epg

/** Decodifica base64 (se usa para title y description de la EPG). */
object Base64Text {

    /**
     * Standard alphabet only; URL-safe '-' and '_' fail the lookup, so such input is returned
     * undecoded.
     */
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    /** Siempre devuelve texto: si el contenido no es base64 valido lo deja intacto. */
    fun decode(text: String): String {
        val clean = text.trim()
        if (clean.isEmpty()) return ""
        return try {
            String(decodeToBytes(clean), Charsets.UTF_8)
        } catch (e: Exception) {
            clean
        }
    }

    private fun decodeToBytes(text: String): ByteArray {
        // Ignora espacios y saltos de linea; el padding final es opcional.
        val clean = text.filterNot { it.isWhitespace() }.trimEnd('=')
        val out = ArrayList<Byte>(clean.length * 3 / 4 + 3)
        var buffer = 0
        var bits = 0
        for (c in clean) {
            val index = ALPHABET.indexOf(c)
            require(index >= 0) { "caracter base64 invalido: $c" }
            // Each character adds 6 bits; a byte is emitted once 8 are held, so 4 characters yield
            // 3 bytes.
            buffer = (buffer shl 6) or index
            bits += 6
            if (bits >= 8) {
                bits -= 8
                // Leftover bits below 8 at the end are dropped, so a trailing partial group yields
                // no byte.
                out.add(((buffer shr bits) and 0xFF).toByte())
            }
        }
        return out.toByteArray()
    }
}
