package cl.renribex.core.ui.detail

/** Sustituye los espacios por espacios no separables. */
internal object MobileDetailHeroNonBreakingSpaces : (String) -> CharSequence {
    override fun invoke(text: String): CharSequence =
        text.replace(' ', '\u00A0')
}
