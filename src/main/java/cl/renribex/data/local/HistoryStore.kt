package cl.renribex.data.local

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Por encima de esto se considera visionado terminado. */
private const val FINISHED_RATIO = 0.95

/** Se reanuda sólo a partir de esta posición. */
internal const val MIN_POSITION_MS = 60_000L

/**
 * Historial de reproducción.
 * Persiste la posición de VOD/series para "seguir viendo" y la frecuencia de canales en vivo para
 * el carrusel "Más vistos".
 */
class HistoryStore(
    file: File,
    gson: Gson = Gson(),
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val store = JsonFileStore<HistoryEntry>(
        file,
        TypeToken.getParameterized(List::class.java, HistoryEntry::class.java).type,
        gson,
    )
    private val mutex = Mutex()
    private var loaded = false

    private val _entries = MutableStateFlow<List<HistoryEntry>>(emptyList())
    val entries: StateFlow<List<HistoryEntry>> = _entries.asStateFlow()

    suspend fun load() = mutex.withLock { ensureLoadedLocked() }

    /**
     * Guarda/actualiza la posición de reproducción de VOD o episodio.
     * [seriesId] opcional para agrupar episodios bajo una serie.
     */
    suspend fun savePosition(
        target: PlayTarget,
        imageUrl: String?,
        seriesId: Long?,
        positionMs: Long,
        durationMs: Long,
    ) = mutex.withLock {
        ensureLoadedLocked()
        val now = clock()
        val current = _entries.value
        val existing = current.firstOrNull { it.kind == target.kind && it.id == target.id }
        val updated = HistoryEntry(
            kind = target.kind,
            id = target.id,
            title = target.title,
            imageUrl = imageUrl,
            ext = target.ext,
            seriesId = seriesId,
            positionMs = positionMs,
            durationMs = durationMs,
            // instante de la última actualización de la posición
            now,
            playCount = existing?.playCount ?: 0,
            lastPlayedAt = existing?.lastPlayedAt ?: 0L,
        )
        val next = replaceOrAdd(current, target.kind, target.id, updated)
        store.write(next)
        _entries.value = next
    }

    /** Incrementa el contador de frecuencia de un canal en vivo (para "Más vistos"). */
    suspend fun recordChannelPlay(id: Long, title: String, imageUrl: String?) = mutex.withLock {
        ensureLoadedLocked()
        val now = clock()
        val current = _entries.value
        val existing = current.firstOrNull { it.kind == PlayKind.LIVE && it.id == id }
        val entry = HistoryEntry(
            kind = PlayKind.LIVE,
            id = id,
            title = title,
            imageUrl = imageUrl,
            playCount = (existing?.playCount ?: 0) + 1,
            lastPlayedAt = now,
        )
        val next = replaceOrAdd(current, PlayKind.LIVE, id, entry)
        store.write(next)
        _entries.value = next
    }

    /**
     * "Seguir viendo": todo menos canales en vivo, con progreso parcial (> [MIN_POSITION_MS], no
     * terminados), más recientes primero, limitado a [n]. Excluye las entradas descartadas hasta
     * que se vuelvan a reproducir.
     */
    fun continueWatching(n: Int = 10): List<HistoryEntry> =
        _entries.value
            .asSequence()
            .filter(NonLiveEntryPredicate)
            .filter(ResumablePositionPredicate)
            .filterNot { it.isFinished() }
            .filterNot { DismissedEntryPredicate(it) && it.updatedAt <= it.dismissedAt }
            .sortedWith(RecentlyUpdatedFirstComparator())
            .take(n)
            .toList()

    /** Quita un título del carrusel "Seguir viendo". */
    suspend fun dismissFromContinueWatching(kind: PlayKind, id: Long) = mutex.withLock {
        ensureLoadedLocked()
        val current = _entries.value
        if (current.none { it.kind == kind && it.id == id }) return@withLock
        val next = current.map {
            if (it.kind == kind && it.id == id) it.copy(dismissedAt = clock()) else it
        }
        store.write(next)
        _entries.value = next
    }

    /** Posición guardada de una entrada, o null si no hay entrada. */
    fun positionFor(kind: PlayKind, id: Long): Long? =
        _entries.value.firstOrNull { it.kind == kind && it.id == id }?.positionMs

    /** Entrada de reanudación si hay posición útil (> 1min y no terminado). */
    fun resumeEntry(kind: PlayKind, id: Long): HistoryEntry? =
        _entries.value.firstOrNull { it.kind == kind && it.id == id }
            ?.takeIf { it.positionMs > MIN_POSITION_MS && !it.isFinished() }

    /** Top N canales en vivo por frecuencia de reproducción (carrusel "Más vistos"). */
    fun topChannels(n: Int): List<HistoryEntry> =
        _entries.value
            .asSequence()
            .filter { it.kind == PlayKind.LIVE && it.playCount > 0 }
            .sortedWith(compareByDescending<HistoryEntry> { it.playCount }
                .thenByDescending { it.lastPlayedAt })
            .take(n)
            .toList()

    suspend fun clear() = mutex.withLock {
        store.write(emptyList())
        _entries.value = emptyList()
        loaded = true
    }

    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        _entries.value = store.read()
        loaded = true
    }

    private fun HistoryEntry.isFinished(): Boolean =
        durationMs > 0 && positionMs >= durationMs * FINISHED_RATIO

    /** Reemplaza la entrada con el mismo tipo e id, o la agrega al final si no existe. */
    private fun replaceOrAdd(
        current: List<HistoryEntry>,
        kind: PlayKind,
        id: Long,
        entry: HistoryEntry,
    ): List<HistoryEntry> =
        if (current.any { it.kind == kind && it.id == id }) {
            current.map { if (it.kind == kind && it.id == id) entry else it }
        } else {
            current + entry
        }
}
