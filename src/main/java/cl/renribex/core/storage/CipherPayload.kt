/*
 * Builds and splits the byte layout that KeystoreCipher produces: one length byte, the IV, then
 * ciphertext plus tag. The single length byte is why the IV is limited to 1..255 bytes.
 */
package cl.renribex.core.storage

/** Armado y despiece del payload de [KeystoreCipher]: `[len IV][IV][ciphertext+tag]`. */
internal object CipherPayload {

    /** Prefija el IV con su largo para poder despegarlo después del ciphertext. */
    fun pack(iv: ByteArray, cipherText: ByteArray): ByteArray {
        // The length must fit in one unsigned byte; a larger IV would wrap when converted with
        // toByte().
        require(iv.size in 1..255) { "IV de largo invalido" }
        return byteArrayOf(iv.size.toByte()) + iv + cipherText
    }

    /** (iv, ciphertext) del payload, o null si no hay formato válido (payload vacío o con
     *  largo de IV imposible: el `>= len + 1` deja lugar al menos a un byte de ciphertext). */
    fun unpack(payload: ByteArray): Pair<ByteArray, ByteArray>? {
        if (payload.isEmpty()) return null
        // Masking keeps lengths above 127 positive, so a byte read as -56 becomes 200.
        val len = payload[0].toInt() and 0xFF
        // Example: a 12-byte IV needs at least 14 bytes in total, that is 1 length byte, 12 IV
        // bytes and one or more ciphertext bytes.
        if (len == 0 || payload.size <= len + 1) return null
        return payload.copyOfRange(1, 1 + len) to payload.copyOfRange(1 + len, payload.size)
    }
}
