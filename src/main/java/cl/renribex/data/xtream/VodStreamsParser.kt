/*
 * Maps each object of a VOD-streams JSON array to an XtVod. stream_id and added go through
 * longTolerant, is_adult goes through boolTolerant, and a null name becomes an empty string. Icon,
 * rating, category and extension stay nullable.
 */
package cl.renribex.data.xtream

internal class VodStreamsParser(private val json: String) : () -> List<XtVod> {
    override fun invoke(): List<XtVod> = with(XtreamParser) {
        asArray(json).map { el ->
            val o = el.asJsonObject
            XtVod(
                streamId = o.longTolerant("stream_id"),
                name = o.stringOrNull("name").orEmpty(),
                icon = o.stringOrNull("stream_icon"),
                rating = o.doubleOrNull("rating"),
                added = o.longTolerant("added"),
                isAdult = o.boolTolerant("is_adult"),
                categoryId = o.stringOrNull("category_id"),
                extension = o.stringOrNull("container_extension"),
            )
        }
    }
}
