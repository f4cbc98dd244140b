package cl.renribex.feature.home.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.ConfirmRemoveSheet
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie
import coil.compose.AsyncImage
import kotlin.ranges.coerceIn
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Piezas de la portada móvil: tarjeta vertical de "Continuar viendo" (poster + play +
 * progreso + nombre debajo + ⋮) y chip de canal con su logo.
 */

private val TileBg = MtSurfaceHigher

/**
 * The series group is lazy so the first " - S<n> E<n>" ends it, and IGNORE_CASE accepts "s1 e7".
 * Any trailing " - <episode name>" is optional and dropped.
 */
private val EPISODE_TITLE =
    Regex("^(.*?)\\s*-\\s*S(\\d+)\\s*E(\\d+)(?:\\s*-.*)?$", RegexOption.IGNORE_CASE)

/**
 * Un título de episodio crudo ("Paquito es Wong - S1 E7 - Inspector") se parte en el
 * nombre de serie y un código compacto "T1:E7"; un título de película pasa tal cual.
 */
fun splitContinueTitle(raw: String): ContinueTitle {
    // The whole trimmed string must match. Titles without a season/episode code, such as movies,
    // keep their trimmed raw text and get no code.
    val m = EPISODE_TITLE.matchEntire(raw.trim())
        ?: return ContinueTitle(raw.trim(), null)
    val (series, season, episode) = m.destructured
    // A title that is only the code, like "S1 E7", has a blank series name, so the raw text is
    // shown instead of an empty name.
    if (series.isBlank()) return ContinueTitle(raw.trim(), null)
    // toInt() drops leading zeros, so "Show - S01 E07" becomes main "Show" and code "T1:E7".
    return ContinueTitle(series.trim(), "T${season.toInt()}:E${episode.toInt()}")
}

/** "Quedan N min" solo si hay posición reanudable y visto parcial (ni 0 ni 100%). */
fun remainingMinutes(positionMs: Long?, progress: Float): Int? {
    // These guards rule out dividing by zero and negative results. A title watched to 100% or not
    // started shows no remaining time.
    if (positionMs == null || positionMs <= 0 || progress <= 0f || progress >= 1f) return null
    // The total is inferred from how far in and what fraction is watched. For example, 1_800_000
    // ms at progress 0.25 gives 7_200_000 ms in total.
    val totalMs = positionMs / progress
    // From that example, (7_200_000 - 1_800_000) / 60_000 = 90 min. toInt() truncates, so 59.9
    // becomes 59.
    val remaining = ((totalMs - positionMs) / 60_000f).toInt()
    // Less than a minute left still reads "Quedan 1 min" rather than 0.
    return remaining.coerceAtLeast(1)
}

/**
 * Tarjeta vertical de "Continuar viendo" móvil: poster 16:9 con botón play y barra de
 * progreso, y debajo nombre + código de episodio + ⋮. Un toque reanuda; pulsación
 * larga o el ⋮ piden quitarla de Continuar viendo (sin borrar el progreso real). El ⋮
 * es interior al clic, así que no dispara la navegación.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContinueWatchingCard(
    movie: Movie,
    onClick: () -> Unit,
    onMore: () -> Unit = {},
) {
    // The title is parsed again only when movie.title changes, not on every recomposition.
    val title = remember(movie.title) { splitContinueTitle(movie.title) }
    val remaining = remainingMinutes(movie.resumePositionMs, movie.progress)
    val haptic = LocalHapticFeedback.current

    // The clip comes before combinedClickable, so the press ripple follows the rounded corners.
    Column(
        modifier = Modifier
            .width(232.dp)
            .clip(RoundedCornerShape(10.dp))
            .combinedClickable(
                onClick = onClick,
                onLongClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onMore()
                },
            ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Poster 16:9 fijo: el play queda centrado siempre y la info debajo no
        // depende del tamaño de la imagen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(10.dp))
                .background(TileBg),
        ) {
            // This is keyed on posterUrl, so a new URL shows the placeholder again until that
            // image loads. If loading fails, the placeholder stays visible.
            var posterLoaded by remember(movie.posterUrl) { mutableStateOf(false) }
            if (!posterLoaded) {
                ArtPlaceholder(
                    seed = movie.posterPlaceholderSeed,
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 10.dp,
                    label = title.main,
                    showLabel = false,
                    glassOverlayAlpha = 0.16f,
                )
            }
            // With no URL, no load is attempted and only the placeholder is drawn.
            if (!movie.posterUrl.isNullOrBlank()) {
                AsyncImage(
                    model = movie.posterUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alignment = Alignment.TopCenter,
                    onSuccess = { posterLoaded = true },
                )
            }
            // Botón play centrado sobre el poster.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(40.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0x99000000)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = "Continuar",
                    tint = MtOnSurface,
                    modifier = Modifier.size(26.dp),
                )
            }
            // The bar is hidden at 0 progress. coerceIn keeps the fill fraction within 0..1 even
            // when progress is over 1.
            if (movie.progress > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0x66000000)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(movie.progress.coerceIn(0f, 1f))
                            .height(4.dp)
                            .background(MtPrimary),
                    )
                }
            }
        }
        Row(verticalAlignment = Alignment.Top) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = title.main,
                    color = MtOnSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Either part may be missing. When both are missing, the second line is not drawn
                // at all.
                val sub = listOfNotNull(title.episodeCode, remaining?.let { "Quedan $it min" })
                if (sub.isNotEmpty()) {
                    Text(
                        text = sub.joinToString("  ·  "),
                        color = MtOnSurfaceVariant,
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
            }
            // ⋮ abre las acciones de la tarjeta; su tamaño amplio es el objetivo táctil.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = onMore),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "Más opciones",
                    tint = MtOnSurfaceVariant,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

/**
 * Hoja que confirma quitar un título de Continuar viendo, sin borrar el progreso visto.
 * Usa [ConfirmRemoveSheet] con el título y un mensaje propio.
 */
@Composable
fun RemoveContinueSheet(
    title: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    tvFocus: Boolean = false,
) = ConfirmRemoveSheet(
    question = "¿Quitar de Continuar viendo?",
    message = "\"$title\" ya no aparecerá en Inicio. No se borra lo que llevas visto: si lo vuelves a ver, regresa a la fila.",
    onConfirm = onConfirm,
    onDismiss = onDismiss,
    tvFocus = tvFocus,
)

/** Prefijo de país tipo "XX | " al inicio del nombre de un canal. */
private val COUNTRY_PREFIX = Regex("^\\s*[A-Za-z]{2,4}\\s*\\|\\s*")

/** Quita solo el prefijo de país con "|"; "HBO", "AMC" y "TUDN" se conservan enteros. */
fun channelShortName(name: String): String {
    // Only a leading 2–4 letter code followed by "|" is removed. For example, "MX | Canal 5"
    // becomes "Canal 5", while names without "|" stay as they are apart from trimming.
    val cleaned = COUNTRY_PREFIX.replaceFirst(name, "").trim()
    // If the prefix was the whole name, as in "MX |", the trimmed original is shown rather than an
    // empty label.
    return cleaned.ifEmpty { name.trim() }
}

/**
 * Chip de canal móvil: el logo del canal encima (o un marcador de respaldo mientras no
 * carga) y el nombre limpio debajo, a dos líneas.
 */
@Composable
fun MobileChannelTile(
    channel: Channel,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = Modifier
            .width(96.dp)
            .clip(shape)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The padding comes after background and clip, so the tile is filled edge to edge and the
        // logo sits 8 dp inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(68.dp)
                .clip(shape)
                .background(TileBg)
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // This is keyed on logoUrl, so a recycled tile showing another channel starts from the
            // placeholder again.
            var logoLoaded by remember(channel.logoUrl) { mutableStateOf(false) }
            // El marcador se muestra hasta que el logo carga; si la carga falla,
            // queda visible.
            if (!logoLoaded) {
                ArtPlaceholder(
                    seed = channel.logoPlaceholderSeed,
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 6.dp,
                    label = channel.name,
                    showLabel = false,
                    glassOverlayAlpha = 0.16f,
                )
            }
            if (!channel.logoUrl.isNullOrBlank()) {
                // ContentScale.Fit keeps the whole logo visible without cropping, unlike the
                // poster's Crop.
                AsyncImage(
                    model = channel.logoUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    onSuccess = { logoLoaded = true },
                )
            }
        }
        // Two lines let longer names wrap inside the 96 dp chip before being cut with an ellipsis.
        Text(
            text = channelShortName(channel.name),
            color = MtOnSurface,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
