/*
 * Draws the mobile live-channel list. MobileChannelList owns one clock state, refreshed every 30
 * seconds, and hands each lazy item to MobileChannelItemContent, which looks up the channel, its
 * favorite flag and its click lambdas and calls MobileChannelRow. Each row loads its own EPG
 * through loadEpg, picks the program running at the clock time and draws its title and a progress
 * bar. ChannelInitials builds up to two capital letters from the title and is passed to
 * RemoteImage as its content slot.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.delay

/**
 * Lista de canales en vivo, una fila por canal con su programa actual. Todas las filas comparten
 * la hora "ahora", que avanza cada 30 segundos para mover las barras de progreso.
 */
@Composable
internal fun MobileChannelList(
    channels: List<CatalogListItem>,
    favoriteIds: Set<Pair<PlayKind, Long>>,
    loadEpg: suspend (Long) -> List<EpgProgram>,
    onChannelClick: (CatalogListItem) -> Unit,
    onChannelLongPress: (CatalogListItem) -> Unit,
    listState: LazyListState,
    refreshVersion: Int,
) {
    // The list only writes this state and never reads it during composition, so a tick doesn't
    // recompose the list itself, only the item content that reads the value.
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, the loop starts once when the list enters composition, survives changes to
    // channels or refreshVersion, and is cancelled when the list leaves.
    LaunchedEffect(Unit) {
        while (true) {
            delay(30_000)
            nowMs.longValue = System.currentTimeMillis()
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 8.dp),
    ) {
        // Keys are "<kind>-<id>" strings, so channels must not repeat a (kind, id) pair, because
        // LazyColumn requires distinct keys. The content type is always null, which puts every row
        // in one reuse pool. A fresh MobileChannelItemContent is built for each item and invoked
        // at once.
        items(
            count = channels.size,
            key = MobileChannelKeyAt(
                MobileChannelKey,
                channels,
            ),
            contentType = MobileChannelContentTypeAt(
                MobileChannelNoContentType,
                channels,
            ),
        ) { index ->
            MobileChannelItemContent(
                channels,
                favoriteIds,
                loadEpg,
                refreshVersion,
                onChannelClick,
                onChannelLongPress,
                nowMs,
            )(this, index)
        }
    }
}

/**
 * Fila de un canal: logo (o iniciales), nombre, programa actual con su progreso y la marca de
 * Mi Lista. El EPG se pide al mostrarse la fila y otra vez tras cada actualización.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MobileChannelRow(
    item: CatalogListItem,
    isFavorite: Boolean,
    loadEpg: suspend (Long) -> List<EpgProgram>,
    nowMs: Long,
    refreshVersion: Int,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
) {
    // The value starts as an empty list, so no program shows until loadEpg returns. A change of
    // channel id or refreshVersion cancels the running load and starts a new one.
    val programs by produceState(emptyList<EpgProgram>(), item.id, refreshVersion) {
        value = loadEpg(item.id)
    }
    // Intervals are half-open. For a program from 1000 to 2000 ms, now = 1000 matches and now =
    // 2000 does not, so at a boundary the next program wins. With overlaps the first match in list
    // order is used, and no match gives null.
    val current = programs.firstOrNull { nowMs >= it.startMs && nowMs < it.endMs }
    // Tap and long press go to separate callbacks. The padding is applied after the clickable, so
    // the touch area includes it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onClick, onLongClick = onLongPress)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RemoteImage(
            url = item.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MtSurfaceHigher),
            contentScale = ContentScale.Fit,
        ) {
            ChannelInitials(item.title)
        }
        // Weight 1 gives the text column the width left over by the logo and the heart, so long
        // names ellipsize instead of pushing the icon off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.title,
                color = MtOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (current != null) {
                Text(
                    text = current.title,
                    color = MtOnSurfaceVariant,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Box(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(MtOutline),
                ) {
                    // The filled part takes progress(nowMs) as a fraction of the track width, so
                    // it moves forward on each 30-second tick.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(current.progress(nowMs))
                            .height(3.dp)
                            .background(MtPrimary),
                    )
                }
            }
        }
        if (isFavorite) {
            Icon(
                Icons.Filled.Favorite,
                contentDescription = "En Mi Lista",
                tint = MtPrimary,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

/** Iniciales del canal (hasta dos palabras) cuando no hay logo. */
@Composable
internal fun ChannelInitials(name: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Example: " canal  del sur" splits into pieces; the blank ones are dropped, leaving
        // canal, del and sur. take(2) and the initial transform then give "CD". A one-word name
        // gives one letter, and a blank name gives an empty string.
        Text(
            text = name.split(' ')
                .filter { it.isNotBlank() }
                .take(2)
                .joinToString("", transform = ChannelNameWordInitial),
            color = MtOnSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
