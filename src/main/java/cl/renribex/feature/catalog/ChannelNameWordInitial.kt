package cl.renribex.feature.catalog

// Primera letra de una palabra del nombre, en mayúscula.
internal object ChannelNameWordInitial : (String) -> CharSequence {
    override fun invoke(name: String): CharSequence = name.take(1).uppercase()
}
