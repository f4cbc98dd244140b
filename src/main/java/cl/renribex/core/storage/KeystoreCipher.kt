/*
 * Encrypts and decrypts strings with AES/GCM under a 256-bit key kept in Android Keystore under a
 * fixed alias. key() reuses the stored key or creates it on first use. encrypt() packs the IV
 * chosen by the cipher together with the output. decrypt() unpacks that payload and turns every
 * failure into null.
 */
package cl.renribex.core.storage

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** AES/GCM con una llave en Android Keystore. El IV y el ciphertext+tag se persisten afuera
 *  (ver [SecureStorage]); la llave queda dentro del Keystore.
 *
 *  El armado del payload (IV + ciphertext) está en [CipherPayload]. */
internal class KeystoreCipher(private val alias: String = "mtvlatino_credentials_key") {

    private fun key(): SecretKey {
        // load(null) is needed before the AndroidKeyStore instance can be queried.
        val ks = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (ks.getKey(alias, null) as? SecretKey)?.let { return it }
        // Only reached when no key exists under the alias; the new key is stored in the Keystore
        // and reused by later calls.
        val gen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        gen.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return gen.generateKey()
    }

    /** Cifra [plain]. Persisto `[len IV][IV][ciphertext+tag]`. */
    fun encrypt(plain: String): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key()) }
        // The IV is not supplied here; the cipher produces a fresh one on init, so it must be read
        // back and stored with the ciphertext.
        val iv = cipher.iv
        return CipherPayload.pack(iv, cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }

    /** Descifra, o `null` si el payload está corrupto o la llave ya no existe. Nunca crashea. */
    fun decrypt(payload: ByteArray): String? = runCatching {
        // This return leaves decrypt() itself, giving null for a malformed payload without
        // throwing.
        val (iv, cipherText) = CipherPayload.unpack(payload) ?: return null
        // If the key was deleted, key() creates a new one, the GCM tag check then fails in
        // doFinal, and runCatching turns that into null.
        val cipher = Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, iv)) }
        String(cipher.doFinal(cipherText), Charsets.UTF_8)
    }.getOrNull()

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
