/*
 * Draws the top section of a detail screen in one of two layouts, chosen by isTv. On mobile it
 * shows a blurred backdrop, a poster with title, meta and rating, and a column of touch actions.
 * On TV it shows a wide backdrop under gradient veils with a row of focusable pill buttons.
 * DetailHero holds the only shared state, showInfo: every info entry point sets it to true, and it
 * opens a bottom sheet on mobile or an AlertDialog on TV, whose dismissal clears it again. All
 * text comes from DetailHeroContent, the callbacks pass straight through to the buttons, and
 * playFocusRequester is attached only to the primary play button.
 */
package cl.renribex.core.ui.detail

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.StarHalf
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.MobileBottomSheet
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigh
import cl.renribex.feature.home.components.ArtPlaceholder
import java.util.Locale
import kotlin.math.floor

/**
 * Picks the layout once from isTv. The mobile branch composes MobileDetailHero and its own info
 * sheet, then returns early, so everything after that return is the TV layout. Favorite state is
 * not kept here: the caller must flip isFavorite in response to onToggleFavorite for the label and
 * icon to change.
 */
@Composable
fun DetailHero(
    content: DetailHeroContent,
    isTv: Boolean,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
    playFocusRequester: FocusRequester? = null,
    /** Estado para el botón "Mi Lista". */
    isFavorite: Boolean = false,
    onToggleFavorite: () -> Unit = {},
    /** Acción para el botón secundario. */
    onSecondaryPlay: () -> Unit = {},
    /** Acción del botón "Tráiler". Si es null, el botón no se renderiza. */
    onTrailer: (() -> Unit)? = null,
) {
    // Kept with remember, not rememberSaveable, so an open sheet or dialog closes after a
    // configuration change. It is set by the info buttons and the mobile plot tap, and cleared
    // only by the sheet's or dialog's onDismiss.
    var showInfo by remember { mutableStateOf(false) }

    if (!isTv) {
        // MobileDetailActions is passed as the trailing actions slot, so MobileDetailHero places
        // it last, below the plot.
        MobileDetailHero(
            content = content,
            modifier = modifier,
            onShowInfo = { showInfo = true },
        ) {
            MobileDetailActions(
                content = content,
                onPlay = onPlay,
                requester = playFocusRequester,
                isFavorite = isFavorite,
                onToggleFavorite = onToggleFavorite,
                onSecondaryPlay = onSecondaryPlay,
                onShowInfo = { showInfo = true },
                onTrailer = onTrailer,
            )
        }
        // The sheet is composed next to the hero rather than inside it, and only while showInfo is
        // true.
        if (showInfo) {
            MobileInfoSheet(content = content, onDismiss = { showInfo = false })
        }
        // Without this return the TV Box and the showInfo block at the end would also run, drawing
        // a second hero and a second sheet.
        return
    }

    val heroHeight = if (isTv) 420.dp else 240.dp
    val titleSize = if (isTv) 38.sp else 24.sp
    val padH = if (isTv) 48.dp else 16.dp
    // Null means the text column takes the full width instead of a fixed width.
    val descTextWidth = if (isTv) 760.dp else null

    // heightIn sets only a minimum, so a long title or plot makes the hero taller. Children draw
    // in order: image, horizontal veil, vertical veil, then the text column on top.
    Box(modifier = modifier.fillMaxWidth().heightIn(min = heroHeight)) {
        // Backdrop con placeholder de respaldo.
        RemoteImage(
            url = content.backdrop,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            placeholder = {
                ArtPlaceholder(
                    seed = content.artPlaceholderSeed,
                    modifier = Modifier.matchParentSize(),
                    cornerRadius = 0.dp,
                    label = content.title,
                    showLabel = false,
                    glassOverlayAlpha = 0.14f,
                )
            },
        )
        // The same dark tint fades from nearly opaque on the left to faint on the right, keeping
        // the left-aligned text readable over any backdrop.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.horizontalGradient(
                        0f to Color(0xF205090D),
                        0.5f to Color(0x9905090D),
                        1f to Color(0x1A05090D),
                    ),
                ),
        )
        // Fades the bottom edge into MtBackground so the hero blends into the page below it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.6f to Color(0x6605090D),
                        1f to MtBackground,
                    ),
                ),
        )

        // Anchored to the bottom-left corner. The let chooses a fixed width when descTextWidth is
        // set and the full width when it is null.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = padH, vertical = 22.dp)
                .let { if (descTextWidth != null) it.width(descTextWidth) else it.fillMaxWidth() },
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Long titles are cut at two lines with an ellipsis.
            Text(
                text = content.title,
                color = MtOnSurface,
                fontSize = titleSize,
                fontWeight = FontWeight.Black,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The whole row, including the HD chip, is skipped when there are no meta items. For
            // example, ["2023", "120 min"] becomes "2023   |   120 min".
            if (content.metaItems.isNotEmpty()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        text = content.metaItems.joinToString("   |   "),
                        color = MtOnSurfaceVariant,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    HdChip()
                }
            }
            // Drawn whenever rating10 is non-null, so a rating of 0 shows five empty stars here,
            // unlike in the info sheet.
            content.rating10?.let { RatingStars(rating10 = it) }
            // A null or blank plot draws nothing, and a long plot is cut at three lines; the full
            // text is in the info dialog.
            content.plot?.takeIf { it.isNotBlank() }?.let { plot ->
                Text(
                    text = plot,
                    color = MtOnSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            if (isTv) {
                // Buttons appear in a fixed order: play, optional secondary play, optional
                // trailer, list toggle, info.
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Only this button receives playFocusRequester, so the caller can move focus
                    // to it.
                    DetailButton(
                        text = content.playLabel,
                        icon = Icons.Filled.PlayArrow,
                        background = MtPrimary,
                        onClick = onPlay,
                        requester = playFocusRequester,
                    )
                    // Shown only when the content supplies a secondary label; that label becomes
                    // the button text.
                    content.secondaryPlayLabel?.let { label ->
                        DetailButton(
                            text = label,
                            icon = Icons.Filled.PlayArrow,
                            background = Color(0x1AFFFFFF),
                            onClick = onSecondaryPlay,
                        )
                    }
                    // Shown only when an onTrailer callback is given.
                    onTrailer?.let {
                        DetailButton(
                            text = "TRÁILER",
                            icon = Icons.Filled.Movie,
                            background = Color(0x1AFFFFFF),
                            onClick = it,
                        )
                    }
                    // Label and icon both depend on isFavorite, so they change only when the
                    // caller passes a new value.
                    DetailButton(
                        text = if (isFavorite) "✓ EN MI LISTA" else "+ MI LISTA",
                        icon = if (isFavorite) Icons.Filled.Check else Icons.Filled.Add,
                        background = Color(0x1AFFFFFF),
                        onClick = onToggleFavorite,
                    )
                    // Opens InfoDialog through the showInfo block after the Box.
                    DetailButton(
                        text = "INFORMACIÓN",
                        icon = Icons.Filled.Info,
                        background = Color(0x1AFFFFFF),
                        onClick = { showInfo = true },
                    )
                }
            } else {
                MobileDetailActions(
                    content = content,
                    onPlay = onPlay,
                    requester = playFocusRequester,
                    isFavorite = isFavorite,
                    onToggleFavorite = onToggleFavorite,
                    onSecondaryPlay = onSecondaryPlay,
                    onShowInfo = { showInfo = true },
                    onTrailer = onTrailer,
                )
            }
        }
    }

    // Placed after the hero Box, so the dialog or sheet is not part of the Box layout. Both
    // dismiss paths reset showInfo.
    if (showInfo) {
        if (isTv) {
            InfoDialog(content = content, onDismiss = { showInfo = false })
        } else {
            MobileInfoSheet(content = content, onDismiss = { showInfo = false })
        }
    }
}

/**
 * Builds the mobile hero: a blurred full-bleed image under two veils, then a column with a poster
 * row, the plot and the caller's actions slot.
 */
@Composable
private fun MobileDetailHero(
    content: DetailHeroContent,
    modifier: Modifier,
    onShowInfo: () -> Unit,
    actions: @Composable () -> Unit,
) {
    // When there is no backdrop, the poster itself is blurred as the background.
    val image = content.backdrop ?: content.poster
    // Modifier.blur only takes effect on Android 12 (API 31) and later; this flag sets how strong
    // the veil below must be.
    val nativeBlurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    Box(modifier = modifier.fillMaxWidth().heightIn(min = 240.dp)) {
        // The 26.dp blur turns the image into a soft color field behind the text.
        RemoteImage(
            url = image,
            contentDescription = null,
            modifier = Modifier.matchParentSize().blur(26.dp),
            placeholder = {
                ArtPlaceholder(
                    seed = content.artPlaceholderSeed,
                    modifier = Modifier.matchParentSize(),
                    cornerRadius = 0.dp,
                    label = content.title,
                    showLabel = false,
                    glassOverlayAlpha = 0.14f,
                )
            },
        )
        // Without native blur (API < 31) the veil is more opaque.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    if (nativeBlurSupported) Color(0x7305090D) else Color(0xC705090D),
                ),
        )
        // Dims the top slightly, stays clear around 30%, then darkens from 72% down into
        // MtBackground at the bottom.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(0x6605090D),
                        0.30f to Color.Transparent,
                        0.72f to Color(0x9905090D),
                        1f to MtBackground,
                    ),
                ),
        )
        // Not aligned inside the Box: this column sets the hero's height, and the Box grows past
        // its 240.dp minimum to fit it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Bottom alignment lines up the poster's lower edge with the end of the text block
            // beside it.
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Without a poster the text column takes the whole row. At 112.dp wide and a 2:3
                // ratio, the poster is about 168.dp tall. Shadow comes before clip so the shadow
                // is drawn outside the rounded clip.
                content.poster?.let { poster ->
                    RemoteImage(
                        url = poster,
                        contentDescription = null,
                        modifier = Modifier
                            .width(112.dp)
                            .aspectRatio(2f / 3f)
                            .shadow(12.dp, RoundedCornerShape(10.dp))
                            .clip(RoundedCornerShape(10.dp)),
                        placeholder = {
                            ArtPlaceholder(
                                seed = content.artPlaceholderSeed,
                                modifier = Modifier.fillMaxSize(),
                                cornerRadius = 10.dp,
                                label = content.title,
                                showLabel = false,
                                glassOverlayAlpha = 0.20f,
                            )
                        },
                    )
                }
                // weight(1f) gives the text everything left of the poster and keeps it from
                // pushing the poster out.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = content.title,
                        color = MtOnSurface,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black,
                        lineHeight = 26.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (content.metaItems.isNotEmpty()) {
                        // Items are joined with middle dots, and " min" is shortened to a prime
                        // mark, so "120 min" shows as "120′".
                        Text(
                            text = content.metaItems.joinToString("  ·  ") { item ->
                                item.replace(" min", "′")
                            },
                            color = MtOnSurfaceVariant,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Unlike the TV layout, the HD chip is shown here even when metaItems is
                    // empty.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        HdChip()
                        content.rating10?.let { RatingStars(rating10 = it) }
                    }
                }
            }
            // Tapping the plot opens the same info sheet as the info button.
            content.plot?.takeIf { it.isNotBlank() }?.let { plot ->
                Text(
                    text = plot,
                    color = Color(0xFFD3DCE5),
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.clickable(onClick = onShowInfo),
                )
            }
            actions()
        }
    }
}

/**
 * Lays out a full-width play button above a row of round secondary buttons.
 */
@Composable
private fun MobileDetailActions(
    content: DetailHeroContent,
    onPlay: () -> Unit,
    requester: FocusRequester?,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onSecondaryPlay: () -> Unit,
    onShowInfo: () -> Unit,
    onTrailer: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier.padding(top = 4.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        MobilePlayButton(content.playLabel, onPlay, requester)
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(
                if (listOfNotNull(content.secondaryPlayLabel, onTrailer).size + 2 >= 4) 18.dp else 28.dp,
            ),
        ) {
            // The trailer comes first here, while on TV it comes after the play buttons.
            onTrailer?.let {
                MobileRoundButton(Icons.Filled.Movie, "Tráiler", it)
            }
            MobileRoundButton(
                icon = if (isFavorite) Icons.Filled.Check else Icons.Filled.Add,
                label = "Mi Lista",
                onClick = onToggleFavorite,
            )
            MobileRoundButton(Icons.Filled.Info, "Información", onShowInfo)
            // The secondary play button goes last and shows the content's own label text.
            content.secondaryPlayLabel?.let { label ->
                MobileRoundButton(Icons.Filled.PlayArrow, label, onSecondaryPlay)
            }
        }
    }
}

@Composable
private fun MobileInfoSheet(
    content: DetailHeroContent,
    onDismiss: () -> Unit,
) {
    // Everything below is inside MobileBottomSheet, which receives onDismiss so closing the sheet
    // clears showInfo in DetailHero.
    MobileBottomSheet(onDismiss, 600.dp) {
        // Scrolls so that a long synopsis or cast list still fits in the sheet.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) lets the title take all free width, pushing the close button to the
                // right edge.
                Text(
                    text = content.title,
                    color = MtOnSurface,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // A 36.dp box with an 18.dp corner radius is a circle, which also clips the click
                // ripple.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Close, contentDescription = "Cerrar", tint = MtOnSurface)
                }
            }
            Text(
                text = (content.metaItems + "HD").joinToString("  ·  "),
                color = MtOnSurfaceVariant,
                fontSize = 13.sp,
            )
            // Unlike the hero, a rating of 0 or below is hidden here rather than drawn as five
            // empty stars.
            content.rating10?.takeIf { it > 0 }?.let { RatingStars(rating10 = it) }
            // Each section is skipped when its text is null or blank, so the sheet can end right
            // after the meta line.
            content.plot?.takeIf { it.isNotBlank() }?.let { InfoSection(label = "Sinopsis", text = it) }
            content.cast?.takeIf { it.isNotBlank() }?.let { InfoSection(label = "Reparto", text = it) }
            content.director?.takeIf { it.isNotBlank() }?.let { InfoSection(label = "Dirección", text = it) }
        }
    }
}

/**
 * Shows a bold heading over its body text. The top padding adds to the parent's 10.dp spacing
 * between sections.
 */
@Composable
private fun InfoSection(label: String, text: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(3.dp),
        modifier = Modifier.padding(top = 4.dp),
    ) {
        Text(
            text = label,
            color = MtOnSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = text,
            color = MtOnSurfaceVariant,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
    }
}

/**
 * The TV info view. Both the outside-tap dismissal and the "Cerrar" button call onDismiss, which
 * clears showInfo. It shows no meta or rating, only the title, plot, cast and director.
 */
@Composable
private fun InfoDialog(
    content: DetailHeroContent,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Cerrar") }
        },
        title = {
            Text(text = content.title, color = MtOnSurface, fontWeight = FontWeight.Bold)
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The plot has no heading; cast and director get an inline prefix instead of an
                // InfoSection.
                content.plot?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = MtOnSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp)
                }
                content.cast?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        "Reparto: $it",
                        color = MtOnSurfaceVariant,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                    )
                }
                content.director?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        "Director: $it",
                        color = MtOnSurfaceVariant,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                    )
                }
            }
        },
        containerColor = MtSurfaceHigh,
    )
}

/**
 * Draws a full-width 48.dp primary button. The focus requester is attached only when one is
 * supplied.
 */
@Composable
private fun MobilePlayButton(
    text: String,
    onClick: () -> Unit,
    requester: FocusRequester? = null,
) {
    val base = Modifier
    // focusRequester goes first in the chain, so it applies to the same node that later becomes
    // clickable.
    val withFocus = (if (requester != null) base.focusRequester(requester) else base)
        .fillMaxWidth()
        .height(48.dp)
    Row(
        modifier = withFocus
            .clip(RoundedCornerShape(8.dp))
            .background(MtPrimary)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
    ) {
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MtOnSurface,
        )
        Text(
            text = text,
            color = MtOnSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.6.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Draws a 44.dp circular icon button over a small caption. The label also serves as the icon's
 * content description.
 */
@Composable
private fun MobileRoundButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(Color(0x1AFFFFFF))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = label, modifier = Modifier.size(20.dp), tint = MtOnSurface)
        }
        Text(
            text = label,
            color = MtOnSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.widthIn(max = 72.dp),
        )
    }
}

/**
 * Draws a TV pill button. No clickable is added here: onClick reaches the button only through
 * tvFocusable, along with the interaction source, shape, a 1.05f focus scale and MtOnSurface.
 */
@Composable
private fun DetailButton(
    text: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    background: Color,
    onClick: () -> Unit,
    requester: FocusRequester? = null,
) {
    // Remembered so the same interaction source survives recompositions and focus state is not
    // lost.
    val interaction = remember { MutableInteractionSource() }
    val base = Modifier
    // The requester goes before tvFocusable, mirroring MobilePlayButton, and the height is fixed
    // at 44.dp.
    val withFocus = (if (requester != null) base.focusRequester(requester) else base).height(44.dp)
    Row(
        modifier = withFocus
            .tvFocusable(interaction, onClick, RoundedCornerShape(8.dp), focusScale = 1.05f, MtOnSurface)
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MtOnSurface,
        )
        Text(
            text = text,
            color = MtOnSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.6.sp,
        )
    }
}

/**
 * A fixed "HD" label. Nothing in the content decides whether it is shown; only its callers'
 * conditions do.
 */
@Composable
private fun HdChip() {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0x1AFFFFFF))
            .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        Text(
            text = "HD",
            color = MtOnSurface,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Maps a 0–10 rating onto five stars with half-star steps. For example, 7.3 becomes 3.65, so it
 * shows 3 full stars, a half star (0.65 ≥ 0.5) and 1 empty star, followed by "7.3/10".
 */
@Composable
private fun RatingStars(rating10: Double) {
    // Clamped, so 12.0 draws five full stars and -1.0 draws five empty ones.
    val rating5 = (rating10 / 2.0).coerceIn(0.0, 5.0)
    val full = floor(rating5).toInt()
    val hasHalf = (rating5 - full) >= 0.5
    // Full, half and empty stars always add up to 5; coerceAtLeast keeps the empty count from
    // going below zero.
    val empty = (5 - full - if (hasHalf) 1 else 0).coerceAtLeast(0)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        repeat(full) {
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier.height(16.dp),
                tint = MtPrimary,
            )
        }
        if (hasHalf) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.StarHalf,
                contentDescription = null,
                modifier = Modifier.height(16.dp),
                tint = MtPrimary,
            )
        }
        repeat(empty) {
            Icon(
                imageVector = Icons.Filled.StarBorder,
                contentDescription = null,
                modifier = Modifier.height(16.dp),
                tint = MtOnSurfaceVariant,
            )
        }
        // Locale.US forces a dot as the decimal separator on every device. The label uses the raw
        // rating10, so a value above 10 prints as it is, e.g. "12.0/10".
        Text(
            text = String.format(Locale.US, "%.1f/10", rating10),
            color = MtOnSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}
