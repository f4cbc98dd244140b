/*
 * Stand-in for the device's Android Keystore (Robolectric 4.18.1 has none): a java.security
 * Provider named "AndroidKeyStore" with KeyGenerator "AES" (initialised with a
 * KeyGenParameterSpec: alias and key size) and KeyStore type "AndroidKeyStore", keys kept in
 * memory for the life of the JVM. Ciphers stay the JDK's/Conscrypt's. Lets SecureStorage and
 * KeystoreCipher ("Recordarme") work as on a device.
 */
package cl.renribex.stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class StubAndroidKeyStore : Provider(NAME, "1.0", "In-memory stand-in for AndroidKeyStore") {

    init {
        putService(StubService(this, "KeyStore", NAME) { Store() })
        putService(StubService(this, "KeyGenerator", "AES") { AesGenerator() })
    }

    private class StubService(p: Provider, type: String, algorithm: String, private val make: () -> Any) :
        Service(p, type, algorithm, "cl.renribex.stubs.StubAndroidKeyStore\$$type", null, null) {
        override fun newInstance(constructorParameter: Any?): Any = make()
    }

    private class Entry(val key: SecretKey, val created: Date = Date())

    /** KeyGenerator "AES": reads the alias and size from a KeyGenParameterSpec and stores the key. */
    private class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256
        private var random: SecureRandom = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Read by reflection so that a spec from any Robolectric sandbox's class loader fits.
            val spec = params ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            alias = spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String
            val size = spec.javaClass.getMethod("getKeySize").invoke(spec) as Int
            if (size > 0) bits = size
            random?.let { this.random = it }
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            random?.let { this.random = it }
        }

        override fun engineGenerateKey(): SecretKey {
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            alias?.let { keys[it] = Entry(key) }
            return key
        }
    }

    /** KeyStore "AndroidKeyStore": the generated keys by alias; load/store do nothing. */
    private class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = keys[alias]?.created
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = Entry(key as? SecretKey ?: throw java.security.KeyStoreException("only secret keys"))
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
            throw java.security.KeyStoreException("not supported")
        }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            throw java.security.KeyStoreException("not supported")
        }
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, Entry>()

        /** Adds the provider unless one named AndroidKeyStore is already installed. */
        @JvmStatic
        @Synchronized
        fun register() {
            if (Security.getProvider(NAME) == null) Security.addProvider(StubAndroidKeyStore())
        }

        /** Forgets every key (as after clearing the app's data on a device). */
        fun forgetKeys() = keys.clear()
    }
}
