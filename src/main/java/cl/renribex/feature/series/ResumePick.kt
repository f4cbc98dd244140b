package cl.renribex.feature.series

import androidx.compose.runtime.Stable
import cl.renribex.data.xtream.XtEpisode

/** Resultado del "reanudar": el episodio a abrir y desde qué punto (null = desde el inicio). */
@Stable
data class ResumePick(val episode: XtEpisode, val positionMs: Long?)
