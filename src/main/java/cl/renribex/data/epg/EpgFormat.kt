/*
 * Formats EPG times and picks programs by instant: a start-end clock label, the program airing at
 * an instant, and the airing and following pair taken from a start-sorted copy of the list.
 */
package cl.renribex.data.epg

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object EpgFormat {

    private val timeFormatter: SimpleDateFormat
        get() = SimpleDateFormat("HH:mm", Locale("es", "ES"))

    fun timeRange(program: EpgProgram): String {
        val formatter = timeFormatter
        return "${formatter.format(Date(program.startMs))} - ${formatter.format(Date(program.endMs))}"
    }

    fun current(programs: List<EpgProgram>, nowMs: Long): EpgProgram? =
        programs.find { nowMs in it.startMs until it.endMs }

    fun nowAndNext(programs: List<EpgProgram>, nowMs: Long): Pair<EpgProgram?, EpgProgram?> {
        val sorted = programs.sortedBy { it.startMs }
        val now = sorted.find { nowMs in it.startMs until it.endMs }
        // With nothing airing, next is the first program starting at or after nowMs, so a gap
        // skips ahead.
        val next = sorted.find { it.startMs >= (now?.endMs ?: nowMs) && it !== now }
        return now to next
    }
}
