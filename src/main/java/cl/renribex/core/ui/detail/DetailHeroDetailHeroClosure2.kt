package cl.renribex.core.ui.detail

internal object DetailHeroDetailHeroClosure2 : () -> Unit {
    override fun invoke() {}
}
