/*
 * Converts a CatalogIndex to and from a JSON string with one shared Gson instance.
 */
package cl.renribex.data.catalog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Serializa/deserializa un [CatalogIndex] a JSON. */
object CatalogIndexSerialization {

    private val gson = Gson()
    /**
     * The type token is built once and reused by every fromJson call.
     */
    private val indexType: Type = object : TypeToken<CatalogIndex>() {}.type

    fun toJson(index: CatalogIndex): String = gson.toJson(index)

    fun fromJson(json: String): CatalogIndex = gson.fromJson(json, indexType)
}
