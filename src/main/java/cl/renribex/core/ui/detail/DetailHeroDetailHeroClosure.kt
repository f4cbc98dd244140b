package cl.renribex.core.ui.detail

/** Callback vacío. */
internal object DetailHeroDetailHeroClosure : () -> Unit {
    override fun invoke() {}
}
