/*
 * Keeps one ParentalSettings record both in a JSON file and in a StateFlow. Every check or change
 * runs under a single mutex and first loads the file once, lazily. The file is written before the
 * in-memory value is replaced. verify rehashes the given PIN with the stored salt and compares the
 * result with the stored hash.
 */
package cl.renribex.data.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Stores the parental PIN (salted SHA-256 — never the raw PIN) and the
 * hide-18+ flag.
 */
class ParentalStore(
    file: File,
    gson: Gson = Gson(),
) {
    /**
     * Only the first list element is used, and an empty or missing list reads as default settings.
     */
    private val store = JsonFileStore<ParentalSettings>(
        file = file,
        // Persisted as a single-element JSON array.
        listType = TypeToken.getParameterized(List::class.java, ParentalSettings::class.java).type,
        gson = gson,
    )

    private val mutex = Mutex()
    private val _settings = MutableStateFlow(ParentalSettings())
    val settings: StateFlow<ParentalSettings> = _settings.asStateFlow()
    private var loaded = false

    /**
     * Returns the in-memory value without loading the file, so before any load or update it is the
     * default settings.
     */
    fun current(): ParentalSettings = _settings.value

    suspend fun load() = mutex.withLock { ensureLoadedLocked() }

    suspend fun verify(pin: String): Boolean = mutex.withLock {
        ensureLoadedLocked()
        // With no salt or hash stored, no PIN is set and every PIN fails.
        val salt = _settings.value.salt ?: return@withLock false
        val expected = _settings.value.pinHash ?: return@withLock false
        // Constant-time comparison of the stored and computed hashes.
        MessageDigest.isEqual(
            expected.toByteArray(Charsets.UTF_8),
            hashPin(salt, pin).toByteArray(Charsets.UTF_8),
        )
    }

    suspend fun setPin(pin: String) {
        // For example, "0123" passes, while "123" or "12a4" throws IllegalArgumentException before
        // anything is written.
        require(isValidPin(pin)) { "El PIN debe tener $PIN_LENGTH digitos" }
        // Each call draws a new salt, so the same PIN stores a different hash every time.
        val salt = newSalt()
        update { it.copy(pinHash = hashPin(salt, pin), salt = salt) }
    }

    suspend fun setHideAdult(hide: Boolean) {
        update { it.copy(hideAdult = hide) }
    }

    suspend fun clear() = mutex.withLock {
        store.write(emptyList())
        _settings.value = ParentalSettings()
        loaded = true
    }

    /**
     * Mutex is not reentrant, so transform must not call any method of this class that takes the
     * lock, or it deadlocks.
     */
    private suspend fun update(transform: (ParentalSettings) -> ParentalSettings) =
        mutex.withLock {
            ensureLoadedLocked()
            val next = transform(_settings.value)
            store.write(listOf(next))
            _settings.value = next
        }

    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        val all = store.read()
        _settings.value = all.firstOrNull() ?: ParentalSettings()
        loaded = true
    }

    companion object {
        /**
         * 16 random bytes become 32 lowercase hex characters.
         */
        private fun newSalt(): String = ByteArray(16).also { SecureRandom().nextBytes(it) }.toHex()

        /**
         * The salt's hex text is prepended to the PIN text, and the digest becomes 64 hex
         * characters.
         */
        internal fun hashPin(salt: String, pin: String): String =
            MessageDigest.getInstance("SHA-256").digest((salt + pin).toByteArray(Charsets.UTF_8)).toHex()

        fun isValidPin(pin: String): Boolean =
            pin.length == PIN_LENGTH && pin.all { it in '0'..'9' }

        private fun ByteArray.toHex(): String =
            joinToString("") { "%02x".format(it) }

        const val PIN_LENGTH = 4
    }
}
