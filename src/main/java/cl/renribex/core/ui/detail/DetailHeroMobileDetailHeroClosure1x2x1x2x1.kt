package cl.renribex.core.ui.detail

/** Sustituye los espacios por espacios no separables. */
internal object DetailHeroMobileDetailHeroClosure1x2x1x2x1 : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence =
        text.replace(' ', '\u00A0')
}
