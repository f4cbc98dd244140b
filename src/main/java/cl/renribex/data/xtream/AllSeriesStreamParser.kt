/*
 * Reads a JSON array of series element by element from a Reader, using Gson's JsonReader and
 * XtreamParser.readXtSeries, and collects every entry into one list.
 */
package cl.renribex.data.xtream

import com.google.gson.stream.JsonReader
import java.io.Reader

internal class AllSeriesStreamParser(private val reader: Reader) : () -> List<XtSeries> {
    override fun invoke(): List<XtSeries> {
        val jr = JsonReader(reader)
        val out = ArrayList<XtSeries>()
        jr.beginArray()
        while (jr.hasNext()) out.add(XtreamParser.readXtSeries(jr))
        jr.endArray()
        return out
    }
}
