/*
 * Persists "Remember me" credentials in a private SharedPreferences file, with the password
 * encrypted by KeystoreCipher and stored as base64, while the username is stored as plain text.
 * create() builds the instance and probes the cipher with a round trip; on failure it returns an
 * instance with no prefs and no cipher. In that state isAvailable is false, save() returns false,
 * and the readers return empty strings.
 */
package cl.renribex.core.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log

/** Implementación real del storage de "Recordarme": AES/GCM con llave en **Android Keystore**.
 *
 *  - La SharedPreferences guarda `username` (texto) y `password` (base64 de IV+ciphertext).
 *  - Si el cifrado no se puede montar, [isAvailable] queda `false` y no se guarda nada:
 *    la contraseña nunca se escribe sin cifrar. */
class SecureStorage private constructor(
    private val prefs: SharedPreferences?,
    private val cipher: KeystoreCipher?,
) : CredentialStore {

    override val isAvailable: Boolean get() = prefs != null && cipher != null

    override fun username(): String = prefs?.getString(KEY_USERNAME, "") ?: ""

    /**
     * Every failure path, whether no prefs, a missing value, bad base64 or a failed decryption,
     * yields "", which hasSavedCredentials() treats as absent.
     */
    override fun password(): String {
        val p = prefs ?: return ""
        val encoded = p.getString(KEY_PASSWORD, null) ?: return ""
        val bytes = runCatching { Base64.decode(encoded, Base64.NO_WRAP) }.getOrNull() ?: return ""
        return cipher?.decrypt(bytes) ?: ""
    }

    /**
     * Decrypts the password on each call, so an undecryptable password counts as no saved
     * credentials even when a username exists.
     */
    override fun hasSavedCredentials(): Boolean = username().isNotBlank() && password().isNotBlank()

    override fun save(username: String, password: String): Boolean {
        val p = prefs ?: return false
        val c = cipher ?: return false
        return try {
            // Exceptions from encryption are caught below, so a failure returns false and leaves
            // the stored values as they were.
            val enc = Base64.encodeToString(c.encrypt(password), Base64.NO_WRAP)
            // apply() writes asynchronously; true means the edit was queued.
            p.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, enc).apply()
            true
        } catch (e: Exception) {
            Log.w(TAG, "No se pudieron guardar las credenciales", e)
            false
        }
    }

    override fun clear() {
        try {
            // Clears the whole file, username included; with no prefs it does nothing.
            prefs?.edit()?.clear()?.apply()
        } catch (e: Exception) {
            Log.w(TAG, "No se pudieron borrar las credenciales", e)
        }
    }

    companion object {
        private const val FILE = "mtvlatino_session"
        private const val LEGACY_FILE = "mtvlatino_credentials"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val TAG = "SecureStorage"

        /**
         * Always returns an instance; callers learn about a cipher failure only through
         * isAvailable.
         */
        fun create(context: Context): SecureStorage {
            // Descarta el archivo de credenciales anterior.
            runCatching { context.deleteSharedPreferences(LEGACY_FILE) }

            val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            return try {
                val c = KeystoreCipher()
                // Round-trip real: si Keystore no produce un cifrado utilizable, no deja "Recordarme" prendido.
                check(c.decrypt(c.encrypt("ok")) == "ok")
                SecureStorage(prefs, c)
            } catch (e: Exception) {
                Log.w(TAG, "AndroidKeyStore no disponible, Recordarme quedara inactivo", e)
                SecureStorage(null, null)
            }
        }
    }
}
