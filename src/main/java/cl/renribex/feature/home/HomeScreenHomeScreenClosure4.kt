package cl.renribex.feature.home

import cl.renribex.data.model.Channel

internal object HomeScreenHomeScreenClosure4 : (List<Channel>) -> Unit {
    override fun invoke(channels: List<Channel>) = Unit
}
