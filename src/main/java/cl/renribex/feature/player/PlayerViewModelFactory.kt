/*
 * Builds the player's ViewModel from the values given to this factory's constructor, passing each
 * one unchanged to the matching named parameter of PlayerViewModel.
 */
package cl.renribex.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.PlaybackPrefsStore
import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.CoroutineScope

/**
 * Factory del ViewModel del player.
 */
class PlayerViewModelFactory(
    private val kind: PlayKind,
    private val title: String,
    private val id: Long = 0L,
    private val ext: String? = null,
    private val seriesId: Long? = null,
    private val startAtMs: Long? = null,
    private val historyStore: HistoryStore? = null,
    private val appScope: CoroutineScope? = null,
    private val playbackPrefsStore: PlaybackPrefsStore? = null,
    private val catalogRepository: CatalogRepository? = null,
    private val epgSource: EpgSource? = null
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast is needed because create is generic in T; the require check below makes
     * it hold, since it only lets through requested classes that a PlayerViewModel can be assigned
     * to.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class, such as an unrelated ViewModel subclass, throws
        // IllegalArgumentException; a supertype such as ViewModel itself passes.
        require(modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
            "Factory solo sabe crear PlayerViewModel, se pidio ${modelClass.name}"
        }
        // Each call builds a new instance; the optional stores, scope, repository and EPG source
        // default to null and are passed on as given.
        return PlayerViewModel(
            kind = kind,
            title = title,
            id = id,
            ext = ext,
            seriesId = seriesId,
            startAtMs = startAtMs,
            historyStore = historyStore,
            appScope = appScope,
            playbackPrefsStore = playbackPrefsStore,
            catalogRepository = catalogRepository,
            epgSource = epgSource
        ) as T
    }
}
