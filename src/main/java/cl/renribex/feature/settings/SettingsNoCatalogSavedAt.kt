/*
 * A saved-at provider that always returns null, meaning no catalog save time.
 */
package cl.renribex.feature.settings

internal object SettingsNoCatalogSavedAt : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
