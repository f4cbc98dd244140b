package cl.renribex

import cl.renribex.data.xtream.XtreamClient

internal object AppContainerXtreamClientClosure2 : () -> XtreamClient {
    override fun invoke(): XtreamClient = XtreamClient()
}
