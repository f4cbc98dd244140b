/*
 * Turns short-EPG JSON into EpgProgram values. Each epg_listings entry is checked, its timestamps
 * are scaled from seconds to milliseconds, and its title and description go through Base64Text.
 * Bad entries are dropped, and any parse failure yields an empty list.
 */
package cl.renribex.data.epg

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object EpgParser {

    /** Parsea el JSON de la EPG corta. Robusto a campos faltantes o corruptos. */
    fun parse(json: String): List<EpgProgram> = try {
        val root = JsonParser.parseString(json).asJsonObject
        root.getAsJsonArray("epg_listings")
            ?.mapNotNull { element ->
                if (!element.isJsonObject) null
                else element.asJsonObject.toEpgProgramOrNull()
            }
            ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    private fun JsonObject.toEpgProgramOrNull(): EpgProgram? {
        // Timestamps arrive as strings of epoch seconds. A missing or non-numeric one, or a stop
        // not after start, drops the entry.
        val start = stringOrNull("start_timestamp")?.toLongOrNull() ?: return null
        val stop = stringOrNull("stop_timestamp")?.toLongOrNull() ?: return null
        if (stop <= start) return null
        return EpgProgram(
            title = stringOrNull("title")?.let(Base64Text::decode).orEmpty(),
            description = stringOrNull("description")?.let(Base64Text::decode).orEmpty(),
            startMs = start * 1000,
            endMs = stop * 1000
        )
    }

    private fun JsonObject.stringOrNull(key: String): String? {
        val element = get(key) ?: return null
        if (element.isJsonNull) return null
        // A value that asString cannot convert is treated as absent.
        return try {
            element.asString
        } catch (e: Exception) {
            null
        }
    }
}
