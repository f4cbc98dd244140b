/*
 * Key function that returns null for every item, whatever it is given.
 */
package cl.renribex.feature.catalog

private object ItemKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
