/*
 * Streams a series array once. Every entry is counted, but only entries with a backdrop are kept.
 * The result pairs the total count with the top most recently modified of those kept. For example,
 * 500 series with 120 backdrops and top = 10 give 500 paired with 10 series.
 */
package cl.renribex.data.xtream

import com.google.gson.stream.JsonReader
import java.io.Reader

internal class SeriesSummaryStreamParser(
    private val reader: Reader,
    private val top: Int,
) : () -> Pair<Int, List<XtSeries>> {
    override fun invoke(): Pair<Int, List<XtSeries>> {
        val jr = JsonReader(reader)
        val keepers = ArrayList<XtSeries>()
        var count = 0
        jr.beginArray()
        while (jr.hasNext()) {
            val s = XtreamParser.readXtSeries(jr)
            count++
            // Solo retenemos las que tienen backdrop; luego se toman las top.
            if (s.backdrop != null) keepers.add(s)
        }
        jr.endArray()
        val featured = keepers.sortedByDescending { it.lastModified }.take(top)
        return count to featured
    }
}
