/*
 * Shows the other titles of one actor that exist in the catalog, either as a mobile bottom sheet
 * or as a full-screen TV panel. ActorTitlesPanel loads the list once per person id and passes it,
 * together with a shared open handler, to whichever layout isTv selects. Both layouts draw the
 * same ActorHeader and use statusText to choose between a status message and a row of titles. The
 * list is null while loading and a possibly empty list afterwards. On TV, a single FocusRequester
 * is moved between the close button and the first poster as the list arrives.
 */
package cl.renribex.core.ui.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.components.MobileActionTile
import cl.renribex.core.ui.components.MobileBottomSheet
import cl.renribex.core.ui.components.MobilePosterTile
import cl.renribex.core.ui.components.MobileTileVariant
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtOutline
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import kotlinx.coroutines.CancellationException

@Composable
fun ActorTitlesPanel(
    person: TmdbPerson,
    isTv: Boolean,
    load: suspend (Long) -> List<Movie>,
    exclude: PlayTarget?,
    onOpen: (PlayTarget) -> Unit,
    onDismiss: () -> Unit,
) {
    // produceState is keyed on person.id, so showing a different actor cancels the running load
    // and starts a new one. Its state is created once by remember, so it does not go back to null
    // on a key change. The previous actor's titles stay on screen until the new load writes its
    // value.
    val titles by produceState<List<Movie>?>(initialValue = null, person.id) {
        val tmdbId = person.id
        // A person without an id cannot be looked up, so the list is set to empty at once. The
        // panel then says there are no titles instead of staying in the loading state.
        if (tmdbId == null) {
            value = emptyList()
            return@produceState
        }
        // Any failure in load, network or otherwise, becomes an empty list, so the panel shows "no
        // titles" instead of an error; a cancelled load (another actor opened) writes nothing. The
        // filter drops the title currently being viewed, matching both kind and id. When exclude is
        // null, only movies whose target is also null match and are dropped.
        value = runCatching { load(tmdbId) }.onFailure { if (it is CancellationException) throw it }
            .getOrDefault(emptyList())
            .filterNot { it.target?.kind == exclude?.kind && it.target?.id == exclude?.id }
    }
    // Movies without a target are ignored when tapped. For the others, the panel is dismissed
    // before onOpen runs, so the caller's navigation happens after the panel has been asked to
    // close.
    val open: (Movie) -> Unit = { movie -> movie.target?.let { onDismiss(); onOpen(it) } }
    if (isTv) TvActorPanel(person, titles, open, onDismiss) else MobileActorSheet(person, titles, open, onDismiss)
}

/**
 * The circle is filled with the outline colour behind the image, so it shows as a plain disc when
 * photoUrl is null or the image has not drawn. The character line appears only when character is
 * non-blank. For example, null or "  " hides it.
 */
@Composable
private fun ActorHeader(person: TmdbPerson, photoSize: Dp, nameSize: TextUnit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        Box(
            Modifier
                .size(photoSize)
                .clip(CircleShape)
                .background(mtOutline),
        ) { person.photoUrl?.let { RemoteImage(it, null, Modifier.fillMaxSize()) { Box(Modifier.fillMaxSize()) } } }
        Column {
            Text(person.name, color = mtOnSurface, fontSize = nameSize, fontWeight = FontWeight.Bold)
            person.character?.takeIf { it.isNotBlank() }?.let {
                Text("Como ${person.character}", color = mtOnSurfaceVariant, fontSize = 13.sp)
            }
        }
    }
}

/**
 * The return value drives both layouts: null titles means loading, an empty list means nothing to
 * show, and null means the caller should draw the row. For example, a list of 3 movies returns
 * null. That does not cover the TV close button, which the TV panel draws itself next to the
 * status text.
 */
private fun statusText(titles: List<Movie>?): String? = when {
    titles == null -> "Buscando sus títulos en tu catálogo…"
    titles.isEmpty() -> "No hay otros títulos de este actor en el catálogo."
    else -> null // hay contenido → se muestra la fila
}

@Composable
private fun MobileActorSheet(
    person: TmdbPerson,
    titles: List<Movie>?,
    onOpen: (Movie) -> Unit,
    onDismiss: () -> Unit,
) {
    // Closing the sheet is left to MobileBottomSheet through onDismiss. This layout registers no
    // back handler of its own, unlike the TV panel.
    MobileBottomSheet(onDismiss = onDismiss) {
        ActorHeader(person, photoSize = 56.dp, nameSize = 18.sp)

        Text(
            "TAMBIÉN EN TU CATÁLOGO",
            color = mtOnSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 14.dp),
        )
        val status = statusText(titles)
        if (status != null) {
            Text(
                status,
                color = mtOnSurfaceVariant,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 18.dp),
            )
        } else {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 8.dp),
            ) {
                // This branch runs only when statusText returned null, so titles is non-null and
                // non-empty here. orEmpty only satisfies the nullable type.
                val list = titles.orEmpty()
                // The key is the movie id. Duplicate keys in one list would make LazyRow throw, so
                // it must be unique per title.
                items(list, key = { it.id }) { movie ->
                    Column(Modifier.width(92.dp)) {
                        // The poster is drawn as the tile's leading icon under a "▶" label. The
                        // click goes through the shared open handler, which does nothing for a
                        // movie without a target.
                        MobileActionTile(
                            label = "▶",
                            variant = MobileTileVariant.Secondary,
                            width = 86.dp,
                            height = 128.dp,
                            leadingIcon = {
                                RemoteImage(
                                    url = movie.posterUrl,
                                    contentDescription = movie.title,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            },
                            onClick = { onOpen(movie) },
                        )
                        Text(
                            movie.title,
                            color = mtOnSurface,
                            fontSize = 11.sp,
                            maxLines = 1,
                            modifier = Modifier.padding(top = 5.dp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TvActorPanel(
    person: TmdbPerson,
    titles: List<Movie>?,
    onOpen: (Movie) -> Unit,
    onDismiss: () -> Unit,
) {
    // On TV the back key closes the panel through the same onDismiss used by the close button.
    BackHandler(onBack = onDismiss)
    // Foco por DPAD al entrar — primer poster.
    val firstFocus = remember { FocusRequester() }
    // Keying on titles reruns the effect when loading finishes, which moves focus from the close
    // button to the first poster.
    LaunchedEffect(titles) {
        // Realizar requestFocus en el siguiente frame, cuando el árbol ya refleja
        // el cambio de títulos (titles == null -> titles != null).
        withFrameNanos { }
        // requestFocus throws when no node is attached to firstFocus yet, for example before the
        // lazy row has composed its first item. runCatching lets the effect end quietly in that
        // case.
        runCatching { firstFocus.requestFocus() }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xF205090D))
            .padding(horizontal = 48.dp, vertical = 40.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            ActorHeader(person, photoSize = 88.dp, nameSize = 28.sp)
            Text(
                "TAMBIÉN EN TU CATÁLOGO",
                color = mtOnSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            val status = statusText(titles)
            if (status != null) {
                Text(status, color = mtOnSurfaceVariant, fontSize = 15.sp)
                // Cerrar por DPAD si no hay títulos a los que saltar.
                val closeSource = remember { MutableInteractionSource() }
                // While loading, or when nothing was found, this button holds firstFocus, so the
                // DPAD always has a target. Selecting it closes the panel.
                Box(
                    Modifier
                        .focusRequester(firstFocus)
                        .tvFocusable(closeSource, onDismiss, RoundedCornerShape(10.dp))
                        .background(Color(0x1AFFFFFF), RoundedCornerShape(10.dp))
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                ) {
                    Text("CERRAR", color = mtOnSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            } else {
                // The row has a fixed height, so the panel's layout does not depend on poster
                // size.
                LazyRow(
                    contentPadding = PaddingValues(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(380.dp),
                ) {
                    val list = titles.orEmpty()
                    // itemsIndexed is used only to get the index, so that item 0 alone carries
                    // firstFocus. Keys are movie ids, as in the mobile row.
                    itemsIndexed(list, key = { _, m -> m.id }) { index, movie ->
                        MobilePosterTile(
                            posterUrl = movie.posterUrl,
                            title = movie.title,
                            meta = null,
                            width = 130.dp,
                            modifier = if (index == 0) Modifier.focusRequester(firstFocus) else Modifier,
                            onClick = { onOpen(movie) },
                        )
                    }
                }
            }
        }
    }
}
