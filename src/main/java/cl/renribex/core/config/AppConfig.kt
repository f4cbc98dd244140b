package cl.renribex.core.config

/**
 * Holds only the default origin; the value is a plain http address with an explicit port.
 */
object AppConfig {

    /** URL de origen predeterminada. */
    val defaultServerUrl: String = System.getProperty("renribex.server", "http://iptv-origin.example:25461")
}
