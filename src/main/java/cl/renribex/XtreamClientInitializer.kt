/*
 * Stateless factory that creates a new XtreamClient with no arguments on every call.
 */
package cl.renribex

import cl.renribex.data.xtream.XtreamClient

internal object XtreamClientInitializer : () -> XtreamClient {
    override fun invoke(): XtreamClient = XtreamClient()
}
