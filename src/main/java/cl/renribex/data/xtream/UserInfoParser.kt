/*
 * Reads the user_info object of the JSON root into an XtUserInfo and throws XtreamError.Data when
 * that object is missing. auth goes through intTolerant and is_trial through boolTolerant. Status,
 * dates and both connection counts stay as nullable strings.
 */
package cl.renribex.data.xtream

import com.google.gson.JsonParser

internal class UserInfoParser(private val json: String) : () -> XtUserInfo {
    override fun invoke(): XtUserInfo = with(XtreamParser) {
        val root = JsonParser.parseString(json).asJsonObject
        val ui = root.getAsJsonObject("user_info") ?: throw XtreamError.Data()
        return XtUserInfo(
            auth = ui.intTolerant("auth"),
            status = ui.stringOrNull("status"),
            expDate = ui.stringOrNull("exp_date"),
            maxConnections = ui.stringOrNull("max_connections"),
            isTrial = ui.boolTolerant("is_trial"),
            createdAt = ui.stringOrNull("created_at"),
            activeConnections = ui.stringOrNull("active_cons"),
        )
    }
}
