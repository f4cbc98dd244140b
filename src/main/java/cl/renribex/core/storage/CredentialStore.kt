/*
 * Contract for the "Remember me" storage that SessionRepository reads through ensure().
 */
package cl.renribex.core.storage

/** Contrato del storage de credenciales ("Recordarme"). */
interface CredentialStore {
    /** ¿Quedó operativo el cifrado? */
    val isAvailable: Boolean
    fun username(): String
    fun password(): String
    fun hasSavedCredentials(): Boolean
    /** Guarda cifrado. `false` si no se pudo guardar. */
    fun save(username: String, password: String): Boolean
    fun clear()
}
