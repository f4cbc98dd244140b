package cl.renribex.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.epg.EpgFormat
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.PlaybackPrefs
import cl.renribex.data.local.PlaybackPrefsStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val HIDE_CONTROLS_DELAY_MS = 4_000L
private const val SAVE_POSITION_EVERY_TICKS = 10

// --- Avance/retroceso con D-pad ---
private const val SEEK_STEP_MS = 10_000L
private const val SEEK_WARNING_DELAY_MS = 2_000L
internal const val TEXT_SEEK_UNSUPPORTED = "Este contenido no permite adelantar"

// --- Textos de estado del player ---
internal const val TEXT_CONNECTING = "Conectando…"
internal const val TEXT_FAILED = "No se pudo reproducir este contenido"
internal const val TEXT_UNSUPPORTED_FORMAT = "Formato no compatible"
internal fun textRetrying(attempt: Int) = "Reintentando ($attempt/3)…"

/**
 * ViewModel del reproductor. Mantiene el estado (conectando/reproduciendo/error,
 * título, controles, seek, pistas) y lo expone a la pantalla.
 */
class PlayerViewModel(
    private val kind: PlayKind,
    title: String,
    private val id: Long = 0L,
    private val ext: String? = null,
    private val seriesId: Long? = null,
    startAtMs: Long? = null,
    /** Origen del historial "último visto"; null desactiva el guardado. */
    private val historyStore: HistoryStore? = null,
    /**
     * Scope para el guardado de salida en onCleared; sin él se usa uno propio, ya que
     * viewModelScope está cancelado al llegar a onCleared.
     */
    private val appScope: CoroutineScope? = null,
    private val playbackPrefsStore: PlaybackPrefsStore? = null,
    /** Para resolver el icono guardado en el historial; null = sin icono. */
    private val catalogRepository: CatalogRepository? = null,
    /**
     * Guía ("Ahora") de la cadena en vivo. Al entrar a un canal en vivo se
     * carga su programa actual para la cinta de controles.
     */
    private val epgSource: EpgSource? = null,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        PlayerUiState(title = title, isLive = kind == PlayKind.LIVE),
    )
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    private var hideJob: Job? = null
    private var seekWarningJob: Job? = null
    private var recordedChannelPlay = false
    /** Iconos resueltos perezosamente y reusados en los guardados parciales. */
    private var cachedIconUrl: String? = null
    private var iconResolved = false
    private var ticksSincePositionSave = 0

    private val exitScope: CoroutineScope get() = appScope ?: CoroutineScope(Dispatchers.IO)

    /** Punto de salto inicial que recibe el player. null = desde el inicio. */
    val initialSeekMs: Long? =
        startAtMs?.takeIf { it > 0L && kind != PlayKind.LIVE }

    init {
        // Guía de la cadena: una sola consulta al entrar al canal; cualquier
        // fallo deja la lista vacía → sin guía.
        if (kind == PlayKind.LIVE && epgSource != null) {
            viewModelScope.launch {
                val entries = runCatching { epgSource.shortEpg(id) }.getOrDefault(emptyList())
                val current = EpgFormat.current(entries, System.currentTimeMillis())
                if (current != null) {
                    _uiState.value = _uiState.value.copy(currentEpgProgram = current)
                }
            }
        }
    }

    /**
     * Un intento de reproducción comienza (inicial o reintento).
     * [attempt] es el número de intento en curso.
     */
    fun onConnecting(attempt: Int) {
        hideJob?.cancel()
        _uiState.value = _uiState.value.copy(
            phase = PlayerPhase.CONNECTING,
            attempt = attempt,
            controlsVisible = false,
            errorMessage = null,
            ended = false,
        )
    }

    /** Comenzó la reproducción; en vivo se registra una vez el canal en el historial. */
    fun onPlaying() {
        _uiState.value = _uiState.value.copy(phase = PlayerPhase.PLAYING, errorMessage = null)
        if (kind != PlayKind.LIVE) return
        val store = historyStore ?: return
        if (recordedChannelPlay) return
        recordedChannelPlay = true
        val channelTitle = _uiState.value.title
        viewModelScope.launch {
            store.recordChannelPlay(id, channelTitle, resolveIconCached())
        }
    }

    /** No se pudo reproducir: fase de error con su mensaje. */
    fun onGiveUp(reason: GiveUpReason) {
        hideJob?.cancel()
        val message = when (reason) {
            GiveUpReason.UNSUPPORTED_FORMAT -> TEXT_UNSUPPORTED_FORMAT
            else -> TEXT_FAILED
        }
        _uiState.value = _uiState.value.copy(
            phase = PlayerPhase.ERROR,
            errorMessage = message,
            controlsVisible = false,
        )
    }

    fun onPosition(positionMs: Long, durationMs: Long) {
        _uiState.value = _uiState.value.copy(positionMs = positionMs, durationMs = durationMs)
        val store = historyStore ?: return
        if (kind == PlayKind.LIVE) return
        ticksSincePositionSave++
        if (ticksSincePositionSave >= MID_WATCH_SAVE_TICKS) {
            ticksSincePositionSave = 0
            savePosition(store, positionMs, durationMs)
        }
    }

    private fun savePosition(store: HistoryStore, positionMs: Long, durationMs: Long) {
        val target = PlayTarget(kind, id, ext, _uiState.value.title)
        val season = seriesId
        viewModelScope.launch {
            store.savePosition(target, resolveIconCached(), season, positionMs, durationMs)
        }
    }

    /** Icono resuelto una sola vez (null cuando no hay catálogo). */
    private suspend fun resolveIconCached(): String? {
        if (!iconResolved) {
            cachedIconUrl = catalogRepository?.iconFor(kind, id, seriesId)
            iconResolved = true
        }
        return cachedIconUrl
    }

    fun onPlayingStateChanged(isPlaying: Boolean) {
        _uiState.value = _uiState.value.copy(isPlaying = isPlaying)
    }

    /** Fin del contenido: controles visibles con "reproducir otra vez". */
    fun onEnded() {
        hideJob?.cancel()
        hideJob = null
        _uiState.value = _uiState.value.copy(
            controlsVisible = true,
            isPlaying = false,
            ended = true,
        )
    }

    /** "Reproducir otra vez": sale del estado de fin y vuelve a reproducir. */
    fun onReplay() {
        _uiState.value = _uiState.value.copy(ended = false, isPlaying = true)
        showControls()
    }

    /** Muestra los controles y programa su ocultación tras una pausa. */
    fun showControls() {
        hideJob?.cancel()
        _uiState.value = _uiState.value.copy(controlsVisible = true)
        hideJob = viewModelScope.launch {
            delay(HIDE_DELAY_MS)
            _uiState.value = _uiState.value.copy(controlsVisible = false)
        }
    }

    /** Oculta los controles sin tocar el estado de reproducción. */
    private fun hideControlsNow() {
        hideJob?.cancel()
        _uiState.value = _uiState.value.copy(controlsVisible = false)
    }

    /** Tap: alterna la visibilidad de los controles. */
    fun onTap() {
        if (_uiState.value.controlsVisible) hideControlsNow() else showControls()
    }

    /**
     * OK/ENTER:
     * - controles ocultos → los muestra;
     * - controles visibles → play/pause.
     */
    fun onOkPressed() {
        if (_uiState.value.controlsVisible) togglePlayPause() else showControls()
    }

    fun togglePlayPause() {
        _uiState.value = _uiState.value.copy(isPlaying = !_uiState.value.isPlaying)
        showControls()
    }

    /** La pantalla informa si el stream acepta seek. */
    fun onSeekableChanged(seekable: Boolean) {
        _uiState.value = _uiState.value.copy(seekable = seekable)
    }

    /**
     * Seek absoluto: se limita a la duración y se aplica como seek relativo
     * desde la posición actual.
     */
    fun seekTo(targetMs: Long) {
        val s = _uiState.value
        if (s.isLive || s.durationMs <= 0L) return
        val clamped = targetMs.coerceIn(0L, s.durationMs)
        seekBy(clamped - s.positionMs)
    }

    /**
     * Seek relativo: mueve la posición al instante y emite
     * [PlayerUiState.pendingSeekMs] para que la pantalla lo aplique.
     */
    fun seekBy(deltaMs: Long) {
        val s = _uiState.value
        // En LIVE o sin duración conocida se ignora.
        if (s.isLive || s.durationMs <= 0L) return
        if (!s.seekable) {
            showSeekUnsupportedWarning()
            return
        }
        val target = (s.positionMs + deltaMs).coerceIn(0L, s.durationMs)
        _uiState.value = s.copy(positionMs = target, pendingSeekMs = target)
        showControls()
    }

    fun seekForward() = seekBy(DPAD_SEEK_MS)

    fun seekBackward() = seekBy(-DPAD_SEEK_MS)

    /** Al intentar adelantar/retroceder un stream no-seekable: aviso breve y controles. */
    private fun showSeekUnsupportedWarning() {
        seekWarningJob?.cancel()
        _uiState.value = _uiState.value.copy(seekWarningVisible = true)
        showControls()
        seekWarningJob = viewModelScope.launch {
            delay(SEEK_WARNING_MS)
            _uiState.value = _uiState.value.copy(seekWarningVisible = false)
        }
    }

    /** Consume la posición objetivo una vez aplicado el seek. */
    fun seekApplied() {
        _uiState.value = _uiState.value.copy(pendingSeekMs = null)
    }

    /** El usuario pidió reintento desde el estado de error. */
    fun onRetryClicked() {
        _uiState.value = _uiState.value.copy(
            phase = PlayerPhase.CONNECTING,
            attempt = 0,
            errorMessage = null,
            positionMs = 0L,
            pendingSeekMs = null,
        )
    }

    override fun onCleared() {
        hideJob?.cancel()
        seekWarningJob?.cancel()
        // El progreso también se guarda al SALIR, en el scope de salida.
        val store = historyStore
        val state = _uiState.value
        if (kind != PlayKind.LIVE && store != null && state.durationMs > 0L) {
            val target = PlayTarget(kind, id, ext, state.title)
            exitScope.launch(Dispatchers.IO) {
                store.savePosition(
                    target, resolveIconCached(), seriesId, state.positionMs, state.durationMs,
                )
            }
        }
    }

    /** Preferencias actuales; sin store, los valores por defecto. */
    fun currentPlaybackPrefs(): PlaybackPrefs =
        playbackPrefsStore?.current() ?: PlaybackPrefs()

    /** La pantalla informó las pistas soportadas tras un cambio de tracks. */
    fun onTracksChanged(audioTracks: List<TrackOption>, textTracks: List<TrackOption>) {
        _uiState.value = _uiState.value.copy(
            audioTracks = audioTracks,
            textTracks = textTracks,
            subtitlesAvailable = textTracks.isNotEmpty(),
            // Audio alternativo requiere más de una pista.
            audioSelectionAvailable = audioTracks.size > 1,
        )
    }

    // ── Pistas: fila enfocable de la cinta de controles ────────────────────

    /** Enfoca la fila de pistas (Audio/Subtítulos) sin abrir ningún selector. */
    fun focusTracksRow() {
        if (_uiState.value.tracksRowFocused) return
        _uiState.value = _uiState.value.copy(
            tracksRowFocused = true,
            focusedTrackButton = TrackButton.SUBTITLES,
        )
        showControls()
    }

    fun unfocusTracksRow() {
        _uiState.value = _uiState.value.copy(tracksRowFocused = false, selectorOpen = null)
    }

    /** Alterna el foco entre los botones de la fila de pistas. */
    fun moveTrackFocus() {
        val next = when (_uiState.value.focusedTrackButton) {
            TrackButton.SUBTITLES -> TrackButton.AUDIO
            else -> TrackButton.SUBTITLES
        }
        _uiState.value = _uiState.value.copy(focusedTrackButton = next)
    }

    /** OK sobre el botón enfocado de la fila: abre (o, si no está vigente, ignora) su selector. */
    fun activateFocusedTrackButton() {
        val s = _uiState.value
        when (s.focusedTrackButton) {
            TrackButton.SUBTITLES -> if (!s.subtitlesAvailable) return
            TrackButton.AUDIO -> if (!s.audioSelectionAvailable) return
            else -> {}
        }
        _uiState.value = s.copy(selectorOpen = s.focusedTrackButton)
    }

    /** Abre el selector de subtítulos y enfoca su botón. */
    fun openSubtitleSelector() {
        if (!_uiState.value.subtitlesAvailable) return
        _uiState.value = _uiState.value.copy(
            tracksRowFocused = true,
            focusedTrackButton = TrackButton.SUBTITLES,
            selectorOpen = TrackButton.SUBTITLES,
        )
    }

    fun openAudioSelector() {
        if (!_uiState.value.audioSelectionAvailable) return
        _uiState.value = _uiState.value.copy(
            tracksRowFocused = true,
            focusedTrackButton = TrackButton.AUDIO,
            selectorOpen = TrackButton.AUDIO,
        )
    }

    /** Cierra el selector abierto manteniendo las pistas. */
    fun dismissSelector() {
        _uiState.value = _uiState.value.copy(selectorOpen = null)
    }

    fun selectAudioTrack(option: TrackOption) {
        _uiState.value = _uiState.value.copy(
            selectorOpen = null,
            pendingTrackEvent = PendingTrackEvent.SelectAudio(option),
        )
        persistAudioPreference(option.language)
    }

    /** Persiste el idioma de audio elegido para las próximas reproducciones. */
    private fun persistAudioPreference(language: String?) {
        val store = playbackPrefsStore ?: return
        viewModelScope.launch(block = PersistAudioPreferenceTask(store, language))
    }

    fun selectSubtitleTrack(option: TrackOption) {
        _uiState.value = _uiState.value.copy(
            selectorOpen = null,
            pendingTrackEvent = PendingTrackEvent.SelectSubtitle(option),
        )
        persistSubtitlePreference(enabled = true, language = option.language)
    }

    /** "Desactivado": apaga subtítulos y recuerda decisión (sin idioma de activación). */
    fun disableSubtitles() {
        _uiState.value = _uiState.value.copy(
            selectorOpen = null,
            pendingTrackEvent = PendingTrackEvent.DisableSubtitle,
        )
        persistSubtitlePreference(enabled = false, language = null)
    }

    /** La pantalla aplicó el evento de pistas y lo consume. */
    fun trackEventApplied() {
        _uiState.value = _uiState.value.copy(pendingTrackEvent = null)
    }

    private fun persistSubtitlePreference(enabled: Boolean, language: String?) {
        val store = playbackPrefsStore ?: return
        viewModelScope.launch(
            block = PersistSubtitlePreferenceTask(store, enabled, language),
        )
    }

    companion object {
        private const val HIDE_DELAY_MS = 4_000L
        private const val SEEK_WARNING_MS = 2_000L
        private const val DPAD_SEEK_MS = 10_000L
        private const val MID_WATCH_SAVE_TICKS = 10
    }
}
