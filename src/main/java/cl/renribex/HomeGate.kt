package cl.renribex

import cl.renribex.data.xtream.XtreamAccount

/** Estado simple de la puerta del Home: en comprobación, sin sesión, o listo con una cuenta. */
internal sealed interface HomeGate {
    data object Checking : HomeGate
    data object NoSession : HomeGate
    data class Ready(val account: XtreamAccount) : HomeGate
}
