package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.XtreamError
import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.Reader

/** Largo máximo del plot guardado en el índice de series. */
const val MAX_PLOT_LENGTH = 200

/**
 * Parseo en streaming de los JSON del portal. A diferencia de un `Gson().fromJson`,
 * no arma un árbol del documento: va leyendo (y salteando) campo por campo y solo
 * guarda lo que necesita el índice.
 *
 * Las lecturas son **tolerantes** (`*Tolerant`): aceptan número o string y caen a un
 * valor seguro ante formatos raros, para que un campo con formato inesperado no derribe
 * toda la descarga del portal.
 *
 * Toma un `Reader` genérico → testable en JVM con `StringReader`.
 * Normaliza los errores de parseo/IO a [XtreamError] (API uniforme para la UI).
 */
object CatalogIndexParsing {

    /**
     * Expects a top-level array of objects. An entry missing stream_id still gets added, with id 0
     * and an empty name if name is absent.
     */
    fun parseLive(reader: Reader): List<IndexItem> = wrapErrors {
        val jr = JsonReader(reader)
        val out = ArrayList<IndexItem>()
        jr.beginArray()
        while (jr.hasNext()) {
            var id = 0L
            var name = ""
            var icon: String? = null
            var catId: String? = null
            var added = 0L
            var num: Int? = null
            jr.beginObject()
            while (jr.hasNext()) when (jr.nextName()) {
                "stream_id" -> id = jr.readLongTolerant()
                "name" -> name = jr.readStringOrNull() ?: ""
                "stream_icon" -> icon = jr.readStringOrNull()
                "category_id" -> catId = jr.readStringOrNull()
                "added" -> added = jr.readLongTolerant()
                "num" -> num = jr.readIntTolerant()
                else -> jr.skipValue()
            }
            jr.endObject()
            out.add(IndexItem(PlayKind.LIVE, id, name, icon, catId, added, num = num))
        }
        jr.endArray()
        out
    }

    fun parseVod(reader: Reader): List<IndexItem> = wrapErrors {
        val jr = JsonReader(reader)
        val out = ArrayList<IndexItem>()
        jr.beginArray()
        while (jr.hasNext()) {
            var id = 0L
            var name = ""
            var icon: String? = null
            var catId: String? = null
            var added = 0L
            var rating: Double? = null
            var ext: String? = null
            var adult = false
            jr.beginObject()
            while (jr.hasNext()) when (jr.nextName()) {
                "stream_id" -> id = jr.readLongTolerant()
                "name" -> name = jr.readStringOrNull() ?: ""
                "stream_icon" -> icon = jr.readStringOrNull()
                "category_id" -> catId = jr.readStringOrNull()
                "added" -> added = jr.readLongTolerant()
                "rating" -> rating = jr.readDoubleOrNull()
                "container_extension" -> ext = jr.readStringOrNull()
                "is_adult" -> adult = jr.readBoolTolerant()
                else -> jr.skipValue()
            }
            jr.endObject()
            // Adult entries are dropped here, so they never reach the index. An entry without
            // is_adult counts as non-adult.
            if (!adult) out.add(IndexItem(PlayKind.MOVIE, id, name, icon, catId, added, rating = rating, ext = ext))
        }
        jr.endArray()
        out
    }

    fun parseSeries(reader: Reader): List<IndexItem> = wrapErrors {
        val jr = JsonReader(reader)
        val out = ArrayList<IndexItem>()
        jr.beginArray()
        while (jr.hasNext()) {
            var id = 0L
            var name = ""
            var poster: String? = null
            var catId: String? = null
            var modified = 0L
            var rating: Double? = null
            var plot: String? = null
            jr.beginObject()
            while (jr.hasNext()) when (jr.nextName()) {
                "series_id" -> id = jr.readLongTolerant()
                "name" -> name = jr.readStringOrNull() ?: ""
                "cover" -> poster = jr.readStringOrNull()
                "category_id" -> catId = jr.readStringOrNull()
                "last_modified" -> modified = jr.readLongTolerant()
                "rating" -> rating = jr.readDoubleOrNull()
                "plot" -> plot = jr.readStringOrNull()
                else -> jr.skipValue()
            }
            jr.endObject()
            // The plot is cut to MAX_PLOT_LENGTH characters, e.g. a 350-char plot keeps its first
            // 200. For series, last_modified fills the same slot that "added" fills for live and
            // VOD items.
            out.add(IndexItem(PlayKind.SERIES, id, name, poster, catId, modified,
                rating = rating, plot = plot?.take(MAX_PLOT_LENGTH)))
        }
        jr.endArray()
        out
    }

    /** Mapea los errores de parseo/IO a [XtreamError] (API uniforme). */
    private fun <T> wrapErrors(block: () -> T): T = try {
        block()
    } catch (e: XtreamError) {
        throw e
    } catch (e: JsonParseException) {
        throw XtreamError.Data(e)
    } catch (e: IllegalStateException) {
        throw XtreamError.Data(e)
    } catch (e: IOException) {
        throw XtreamError.Data(e)
    }

    // ---- lecturas tolerantes ----

    /** Null o string en blanco → null. */
    internal fun JsonReader.readStringOrNull(): String? =
        if (peek() == JsonToken.NULL) { nextNull(); null } else nextString().takeIf { it.isNotBlank() }

    /**
     * nextString also accepts a NUMBER token, so 123 and "123" both parse. Decimals, blanks and
     * text fall back to 0L, e.g. "12.5" gives 0.
     */
    internal fun JsonReader.readLongTolerant(): Long =
        if (peek() == JsonToken.NULL) { nextNull(); 0L } else nextString().toLongOrNull() ?: 0L

    /**
     * Unlike the long reader, this one returns null for null or unparseable input, so a missing
     * num stays distinct from 0.
     */
    internal fun JsonReader.readIntTolerant(): Int? =
        if (peek() == JsonToken.NULL) { nextNull(); null } else nextString().toIntOrNull()

    /**
     * A blank string gives null instead of a parse attempt. Both "4.5" and 4.5 give 4.5.
     */
    internal fun JsonReader.readDoubleOrNull(): Double? =
        if (peek() == JsonToken.NULL) { nextNull(); null } else nextString().takeIf { it.isNotBlank() }?.toDoubleOrNull()

    /** Acepta bool, 1 o "1"/"true" según portal. */
    internal fun JsonReader.readBoolTolerant(): Boolean = when (peek()) {
        // Arrays and objects are skipped whole, so the reader stays aligned on the next field
        // name.
        JsonToken.NULL -> { nextNull(); false }
        JsonToken.BOOLEAN -> nextBoolean()
        // Only the literal "1" is true. Any other number, including 2 or 1.0, reads as false.
        JsonToken.NUMBER -> nextString() == "1"
        JsonToken.STRING -> { val s = nextString(); s == "1" || s.equals("true", true) }
        else -> { skipValue(); false }
    }
}
