package cl.renribex.feature.home

import androidx.compose.runtime.State
import cl.renribex.data.model.HeroSlide

internal class HomeScreenCompactIsFavorite(private val state: State<HomeUiState>) : (HeroSlide) -> Boolean {
    // A slide is a favorite when its target's (kind, id) pair is stored
    override fun invoke( slide : HeroSlide) : Boolean {
        val target = slide.target
        return target != null && state.value.favoriteIds.contains(target.kind to target.id)
    }

}
