/*
 * Renders the home screen hero area in two forms. The TV form is a fading banner that cycles
 * through slides beside a column of side feature cards. The handset form is a horizontal pager
 * with its own indicator strip. In the TV form, every focusable control reports its focus through
 * FocusRegionFlag into a set of ids held by HeroSlider, and auto-rotation runs only while that set
 * is empty. The handset form ignores focus and instead skips a rotation step while the pager is
 * being scrolled. Both forms advance on the same interval, wrap from the last slide back to the
 * first, and draw nothing when given no slides.
 */
package cl.renribex.feature.home.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.focus.focusRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.HomeMetrics
import cl.renribex.core.ui.theme.mtAccent
import cl.renribex.core.ui.theme.mtEyebrow
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.SideFeature
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Shared by both sliders, in milliseconds, as the wait before the first automatic advance and
 * between each later one.
 */
private const val HERO_INTERVAL_MS = 7_000L

// Reports focus changes of [focusId] and clears it when it leaves the composition.
@Composable
private fun FocusRegionFlag(
    focusId: String,
    isFocused: Boolean,
    onFocusChange: (String, Boolean) -> Unit,
) {
    // This also runs on first composition, so a control that starts unfocused reports false; that
    // only removes an id that is not in the set, and nothing changes.
    LaunchedEffect(isFocused) { onFocusChange(focusId, isFocused) }
    val focusedNow by rememberUpdatedState(isFocused)
    // Keyed on the id so the cleanup fires when this control leaves the composition, for instance
    // when AnimatedContent drops the outgoing banner while one of its buttons held focus. Without
    // it the id would stay in the set and rotation would never resume. An outgoing control that
    // did not hold focus leaves the id alone, as the incoming banner's control may hold it.
    DisposableEffect(focusId) {
        onDispose { if (focusedNow) onFocusChange(focusId, false) }
    }
}

/**
 * TV hero that holds the active slide index and the set of focused control ids, and hands one
 * focus callback to the banner's title and buttons and to every side card. It needs at least one
 * slide, while the side column renders whatever number of features it gets, including none.
 */
@Composable
fun HeroSlider(
    slides: List<HeroSlide>,
    sideFeatures: List<SideFeature>,
    modifier: Modifier = Modifier,
    playFocusRequester: FocusRequester? = null,
    isFavorite: (HeroSlide) -> Boolean = { false },
    onPlay: (HeroSlide) -> Unit = {},
    onAddToList: (HeroSlide) -> Unit = {},
    onSideFeature: (SideFeature) -> Unit = {},
    onOpenDetail: (HeroSlide) -> Unit = {},
) {
    // Returning early keeps the modulo in the rotation loop from dividing by zero and keeps the
    // slide lookup below from indexing an empty list.
    if (slides.isEmpty()) return
    var activeIndex by remember { mutableStateOf(0) }
    // Holds the ids of controls that currently have focus, such as title, play, add or side-0.
    // Because it is a set, repeated true reports for one id count once.
    var focusedIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Derived on every recomposition; only a change between empty and non-empty restarts the
    // rotation effect below.
    val focusInside = focusedIds.isNotEmpty()
    // Remembered once so all children receive the same callback instance. It still sees the latest
    // set because it reads and writes through the state delegate rather than a captured copy.
    val onFocusChange = remember {
        { id: String, focused: Boolean ->
            focusedIds = if (focused) focusedIds + id else focusedIds - id
        }
    }
    // Auto-rotation paused while any control has focus; restarts after 7s of inactivity, and with
    // the new count when the number of slides changes.
    LaunchedEffect(focusInside, slides.size) {
        // When focus enters, the effect restarts with true and the running loop is cancelled, so
        // rotation stops. A brief empty moment while focus moves between controls only starts a
        // delay, which is cancelled again as soon as the next control reports true.
        if (focusInside) return@LaunchedEffect
        delay(HERO_INTERVAL_MS)
        while (true) {
            // Wraps around: with 3 slides, index 2 becomes (2 + 1) % 3 = 0, which returns to the
            // first slide.
            activeIndex = (activeIndex + 1) % slides.size
            delay(HERO_INTERVAL_MS)
        }
    }
    Row(
        modifier.fillMaxWidth().height(HomeMetrics.heroHeight),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The banner takes all the width left over after the fixed-width side column and the 16dp
        // gap, with its corners clipped to match the artwork.
        Box(Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(16.dp))) {
            // Clamping keeps the lookup in range if the list shrinks below the stored index, so
            // index 4 with 3 slides shows slide 2. Each new target fades in while the previous
            // slide fades out, so two banners are composed during the transition.
            AnimatedContent(
                targetState = slides[activeIndex.coerceIn(0, slides.lastIndex)],
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "heroSlide",
            ) { slide ->
                HeroBanner(
                    slide = slide,
                    requester = playFocusRequester,
                    totalSlides = slides.size,
                    activeIndex = activeIndex,
                    isFavorite = isFavorite(slide),
                    onPlay = onPlay,
                    onAddToList = onAddToList,
                    onOpenDetail = onOpenDetail,
                    onFocusChange = onFocusChange,
                )
            }
        }
        // Fixed-width side column stacked from the top. Each card gets its height from HomeMetrics
        // rather than sharing out the column height.
        Column(
            Modifier.width(HomeMetrics.heroSideCardWidth).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Focus ids come from list position (side-0, side-1 and so on), so each card has its
            // own entry in the focus set.
            sideFeatures.forEachIndexed { index, feature ->
                SideFeatureCard(
                    feature = feature,
                    modifier = Modifier.fillMaxWidth().height(HomeMetrics.heroSideCardHeight),
                    onClick = { onSideFeature(feature) },
                    focusId = "side-$index",
                    onFocusChange = onFocusChange,
                )
            }
        }
    }
}

/**
 * Compact hero slider for handsets: full-bleed pager with gradient scrim and a 3dp indicator strip.
 * Auto-rotates every [HERO_INTERVAL_MS] unless a scroll is in progress.
 */
@Composable
fun CompactHeroSlider(
    slides: List<HeroSlide>,
    modifier: Modifier = Modifier,
    isFavorite: (HeroSlide) -> Boolean = { false },
    onPlay: (HeroSlide) -> Unit = {},
    onAddToList: (HeroSlide) -> Unit = {},
    onOpenDetail: (HeroSlide) -> Unit = {},
) {
    // The same empty guard as the TV slider, which also keeps the pager from being built with zero
    // pages.
    if (slides.isEmpty()) return
    val pagerState = rememberPagerState(pageCount = { slides.size })
    // Height follows the screen: on a screen 800dp tall the pager is 0.40 × 800 = 320dp.
    val height = (LocalConfiguration.current.screenHeightDp * 0.40f).dp
    // Keyed on the page count so a changed list restarts the loop with the new size. Unlike the TV
    // slider, nothing pauses this loop except an active scroll.
    LaunchedEffect(pagerState, slides.size) {
        delay(HERO_INTERVAL_MS)
        while (true) {
            // A swipe in progress skips this step instead of competing with the user, and the next
            // attempt comes a full interval later. A single slide never animates.
            if (!pagerState.isScrollInProgress && slides.size > 1) {
                // Advances from whatever page is showing, including one the user swiped to: with 4
                // slides on page 3, the next target is (3 + 1) % 4 = 0, which animates back to the
                // first page.
                val next = (pagerState.currentPage + 1) % slides.size
                // A drag that interrupts the animation cancels only the animation; the loop goes
                // on unless the effect itself was cancelled.
                try {
                    pagerState.animateScrollToPage(next)
                } catch (e: CancellationException) {
                    ensureActive()
                }
            }
            delay(HERO_INTERVAL_MS)
        }
    }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        androidx.compose.foundation.pager.HorizontalPager(
            state = pagerState,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(height)
                    .clip(RoundedCornerShape(12.dp)),
        ) { page ->
            CompactHeroPage(
                slide = slides[page],
                isFavorite = isFavorite(slides[page]),
                onPlay = onPlay,
                onAddToList = onAddToList,
                onOpenDetail = onOpenDetail,
            )
        }
        // The indicator strip is left out entirely when there is only one slide.
        if (slides.size > 1) {
            Row(
                Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // The current page gets a 22dp bar in the primary color, and every other page gets
                // a 10dp translucent bar.
                repeat(slides.size) { i ->
                    Box(
                        Modifier
                            .padding(horizontal = 3.dp)
                            .height(3.dp)
                            .width(if (i == pagerState.currentPage) 22.dp else 10.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(if (i == pagerState.currentPage) mtPrimary else Color(0x40FFFFFF)),
                    )
                }
            }
        }
    }
}

/**
 * One pager page: artwork with a generated placeholder, a vertical gradient over it, and the
 * eyebrow, title, chips and buttons anchored to the bottom-left.
 */
@Composable
private fun CompactHeroPage(
    slide: HeroSlide,
    isFavorite: Boolean,
    onPlay: (HeroSlide) -> Unit,
    onAddToList: (HeroSlide) -> Unit,
    onOpenDetail: (HeroSlide) -> Unit,
) {
    // Handset controls do not pause rotation, so the buttons receive a callback that discards
    // their focus reports.
    val noOpFocusChange: (String, Boolean) -> Unit = { _, _ -> }
    Box(Modifier.fillMaxSize()) {
        RemoteImage(
            url = slide.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = {
                ArtPlaceholder(
                    seed = slide.artPlaceholderSeed,
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 12.dp,
                    label = slide.title,
                    showLabel = false,
                    glassOverlayAlpha = 0.14f,
                )
            },
        )
        // A vertical gradient laid over the full artwork, underneath the text block.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0.0f to Color(0x0005090D),
                    0.45f to Color(0x6605090D),
                    1.0f to Color(0xE605090D),
                ),
            ),
        )
        Column(
            Modifier.align(Alignment.BottomStart).padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(slide.eyebrow, color = mtAccent, style = mtEyebrow)
            // A dedicated interaction source plus indication null makes the title tappable to open
            // the detail screen without a press highlight.
            val titleSource = remember { MutableInteractionSource() }
            Text(
                slide.title,
                color = mtOnSurface,
                fontSize = 20.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Black,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.clickable(interactionSource = titleSource, indication = null) { onOpenDetail(slide) },
            )
            // Chips scroll sideways, so a long chip list is not squeezed on a narrow screen.
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                slide.chips.forEach { MetaChip(it) }
            }
            Row(
                Modifier.padding(top = 2.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The focus ids passed here are never recorded, because the callback ignores them.
                PrimaryButton("REPRODUCIR", { onPlay(slide) }, "compact-play", noOpFocusChange)
                OutlineButton(
                    if (isFavorite) "✓ EN MI LISTA" else "+ LISTA",
                    { onAddToList(slide) },
                    "compact-add",
                    noOpFocusChange,
                )
            }
        }
    }
}

/**
 * Draws one TV slide. totalSlides and activeIndex come from HeroSlider and drive only the
 * pagination dots, while the requester is attached to the play button alone.
 */
@Composable
private fun HeroBanner(
    slide: HeroSlide,
    requester: FocusRequester?,
    totalSlides: Int,
    activeIndex: Int,
    isFavorite: Boolean,
    onPlay: (HeroSlide) -> Unit,
    onAddToList: (HeroSlide) -> Unit,
    onOpenDetail: (HeroSlide) -> Unit,
    onFocusChange: (String, Boolean) -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
        RemoteImage(
            url = slide.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = {
                ArtPlaceholder(
                    seed = slide.artPlaceholderSeed,
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 16.dp,
                    label = slide.title,
                    showLabel = false,
                    glassOverlayAlpha = 0.14f,
                )
            },
        )
        // Left-edge scrim.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0.0f to Color(0xF205090D),
                    0.45f to Color(0xD905090D),
                    1.0f to Color(0x3305090D),
                ),
            ),
        )
        // The text block is fixed at 620dp wide, and its 40dp bottom padding keeps it above the
        // dots, which sit 20dp from the bottom.
        Column(
            Modifier.align(Alignment.CenterStart).padding(start = 48.dp, bottom = 40.dp).width(620.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(slide.eyebrow, color = mtAccent, style = mtEyebrow)
            HeroTitle(
                text = slide.title,
                onClick = { onOpenDetail(slide) },
                onFocusChange = onFocusChange,
            )
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                slide.chips.forEach { MetaChip(it) }
            }
            // The description is capped at two lines with an ellipsis, so the block keeps a
            // bounded height whatever the text length.
            Text(
                slide.description,
                color = mtOnSurfaceVariant,
                fontSize = 14.sp,
                lineHeight = 21.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                Modifier.padding(top = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Only the play button takes the caller's focus requester, so the screen can move
                // focus straight to it.
                PrimaryButton("REPRODUCIR", { onPlay(slide) }, "play", onFocusChange, requester)
                OutlineButton(
                    if (isFavorite) "✓ EN MI LISTA" else "+ LISTA",
                    { onAddToList(slide) },
                    "add",
                    onFocusChange,
                )
            }
        }
        // Pagination dots, bottom-left.
        Row(
            Modifier.align(Alignment.BottomStart).padding(start = 48.dp, bottom = 20.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The active dot is 26dp wide and uses the primary color, and the others are 12dp. The
            // index used is the raw value held by HeroSlider.
            repeat(totalSlides) { i ->
                Box(
                    Modifier
                        .height(3.dp)
                        .width(if (i == activeIndex) 26.dp else 12.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(if (i == activeIndex) mtPrimary else Color(0x66FFFFFF)),
                )
            }
        }
    }
}

/**
 * Focusable title that reports itself under the id title, so focusing the title also pauses
 * rotation. Selecting it runs onClick, and focus scales it slightly with a thin border and no
 * glow.
 */
@Composable
private fun HeroTitle(text: String, onClick: () -> Unit, onFocusChange: (String, Boolean) -> Unit) {
    val source = remember { MutableInteractionSource() }
    // Reading the focused state here recomposes this function on every focus change, which re-keys
    // the flag's launch effect with the new value.
    FocusRegionFlag("title", source.collectIsFocusedAsState().value, onFocusChange)
    // The title is focusable and opens the detail screen on click.
    Text(
        text,
        color = mtOnSurface,
        fontSize = 44.sp,
        lineHeight = 48.sp,
        fontWeight = FontWeight.Black,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        modifier =
            Modifier.clip(RoundedCornerShape(6.dp)).tvFocusable(
                interactionSource = source,
                onClick = onClick,
                shape = RoundedCornerShape(6.dp),
                focusScale = 1.02f,
                borderWidth = 1.dp,
                glowWidth = 0.dp,
            ),
    )
}

/**
 * Small metadata label, such as a rating or duration chip, drawn on a translucent rounded
 * background.
 */
@Composable
private fun MetaChip(text: String) {
    Box(
        Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0x1AFFFFFF))
            .padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        Text(text, color = mtOnSurface, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
    }
}

/**
 * Filled button that reports focus under focusId. When given a requester, it can also be focused
 * programmatically.
 */
@Composable
private fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    focusId: String,
    onFocusChange: (String, Boolean) -> Unit,
    focusRequester: FocusRequester? = null,
) {
    val source = remember { MutableInteractionSource() }
    FocusRegionFlag(focusId, source.collectIsFocusedAsState().value, onFocusChange)
    // The requester modifier is added only when one is supplied. Otherwise the chain starts empty
    // and the button is reachable only by normal focus movement.
    val base = Modifier.then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
    Box(
        base.tvFocusable(
            interactionSource = source,
            onClick = onClick,
            shape = RoundedCornerShape(8.dp),
            focusScale = 1.05f,
            borderColor = mtOnSurface,
        ).clip(RoundedCornerShape(8.dp)).background(mtPrimary).padding(horizontal = 24.dp, vertical = 12.dp),
    ) {
        Text(text, color = mtOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
    }
}

/**
 * Same size, shape and focus reporting as PrimaryButton, but with a translucent fill, an accent
 * focus border and no focus requester.
 */
@Composable
private fun OutlineButton(
    text: String,
    onClick: () -> Unit,
    focusId: String,
    onFocusChange: (String, Boolean) -> Unit,
) {
    val source = remember { MutableInteractionSource() }
    FocusRegionFlag(focusId, source.collectIsFocusedAsState().value, onFocusChange)
    Box(
        Modifier
            .tvFocusable(
                interactionSource = source,
                onClick = onClick,
                shape = RoundedCornerShape(8.dp),
                focusScale = 1.05f,
                borderColor = mtAccent,
            ).clip(RoundedCornerShape(8.dp))
            .background(Color(0x1AFFFFFF))
            .padding(horizontal = 24.dp, vertical = 12.dp),
    ) {
        Text(text, color = mtOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
    }
}
/**
 * Clickable side card that shows placeholder art under a gradient, with eyebrow, title and
 * subtitle lines. It reports focus under focusId in the same way as the banner controls.
 */
@Composable
private fun SideFeatureCard(
    feature: SideFeature,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    focusId: String,
    onFocusChange: (String, Boolean) -> Unit,
    compact: Boolean = false,
) {
    val source = remember { MutableInteractionSource() }
    FocusRegionFlag(focusId, source.collectIsFocusedAsState().value, onFocusChange)
    Box(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .tvFocusable(
                interactionSource = source,
                onClick = onClick,
                shape = RoundedCornerShape(14.dp),
            ),
    ) {
        ArtPlaceholder(
            seed = feature.artPlaceholderSeed,
            modifier = Modifier.fillMaxSize(),
            cornerRadius = 14.dp,
            label = feature.title,
            showLabel = false,
            glassOverlayAlpha = 0.18f,
        )
        // Horizontal scrim.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0.0f to Color(0xCC05090D),
                    1.0f to Color(0x4405090D),
                ),
            ),
        )
        // compact tightens the layout: start and end padding drop from 24dp and 16dp to 14dp and
        // 10dp, and the gap between lines drops from 6dp to 2dp.
        Column(
            Modifier.align(Alignment.CenterStart).padding(start = if (compact) 14.dp else 24.dp, end = if (compact) 10.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 2.dp else 6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                feature.eyebrow,
                color = mtAccent,
                style = mtEyebrow,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The title shrinks from 22sp to 16sp when compact, and the subtitle below drops from
            // 12sp and two lines to 10sp and one line.
            Text(
                feature.title,
                color = mtOnSurface,
                fontSize = if (compact) 16.sp else 22.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 0.4.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                feature.subtitle,
                color = mtOnSurfaceVariant,
                fontSize = if (compact) 10.sp else 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (compact) 1 else 2,
            )
        }
    }
}
