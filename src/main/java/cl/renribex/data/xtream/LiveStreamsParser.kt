/*
 * Maps each object of a live-streams JSON array to an XtLive through XtreamParser's tolerant
 * readers. A null name becomes an empty string, while icon and category stay nullable.
 */
package cl.renribex.data.xtream

internal class LiveStreamsParser(private val json: String) : () -> List<XtLive> {
    override fun invoke(): List<XtLive> = with(XtreamParser) {
        asArray(json).map { el ->
            val o = el.asJsonObject
            XtLive(
                streamId = o.longTolerant("stream_id"),
                num = o.intTolerant("num"),
                name = o.stringOrNull("name").orEmpty(),
                icon = o.stringOrNull("stream_icon"),
                categoryId = o.stringOrNull("category_id"),
            )
        }
    }
}
