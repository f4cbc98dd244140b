/*
 * Draws one channel entry as a full-width focusable row, with a logo box on the left and the
 * channel title filling the rest. Through ChannelRowClick, a click on the current channel calls
 * onDismiss and a click on any other channel calls onSelect with the item. The current row gets
 * the CurrentBg background and a bold, primary-colored title. The logo box shows a seeded
 * ArtPlaceholder until Coil reports a successful load, and only the image after that.
 */
package cl.renribex.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.feature.home.components.ArtPlaceholder

import coil.compose.AsyncImage

// Draws one channel row of the switcher panel.
@Composable
internal fun ChannelRow(
    item: QueuedChannel,
    isCurrent: Boolean,
    focusRequester: FocusRequester?,
    onDismiss: () -> Unit,
    onSelect: (QueuedChannel) -> Unit,
) {
    // The focus requester is attached only when one is given, so the caller decides which row can
    // take focus programmatically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .tvFocusable(
                interactionSource = remember { MutableInteractionSource() },
                onClick = remember(isCurrent, onDismiss, onSelect, item) {
                    // Remembered against all four inputs, so a new click object is built only when
                    // the current flag, either callback or the item changes.
                    ChannelRowClick(isCurrent, onDismiss, onSelect, item)
                },
                shape = RoundedCornerShape(0.dp),
                focusScale = 1f,
            )
            .background(if (isCurrent) CurrentBg else Color.Transparent)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The logo box is a fixed 52 by 38 dp with 4 dp of inner padding; its children stack, so
        // the image draws over the placeholder while both are present.
        Box(
            modifier = Modifier
                .width(52.dp)
                .height(38.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(LogoBg)
                .padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The flag is keyed on imageUrl, so a new logo URL resets it to false and the
            // placeholder shows again until that image loads.
            val isImageLoaded = remember(item.imageUrl) { mutableStateOf(false) }
            if (!isImageLoaded.value) {
                // The seed is the id modulo 997, made an Int so ids of any size fit. For example,
                // id 1000 gives seed 3, which ArtPlaceholder maps to palette index 3. A negative
                // id gives a negative seed, which floorMod still maps into range. The positional
                // false sets showLabel, so the title is passed but not drawn.
                ArtPlaceholder(
                    seed = (item.id % 997).toInt(),
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 5.dp,
                    label = item.title,
                    false,
                    0.16f,
                )
            }
            // No request is made for a null or blank URL, so in that case the placeholder stays
            // permanently.
            if (!item.imageUrl.isNullOrBlank()) {
                // ContentScale.Fit keeps the whole logo visible inside the box without cropping.
                AsyncImage(
                    model = item.imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    onSuccess = remember(isImageLoaded) {
                        // Keyed on the flag instance, so a new callback is built whenever a new
                        // imageUrl creates a new flag.
                        ChannelLogoLoaded(isImageLoaded)
                    },
                    contentScale = ContentScale.Fit,
                )
            }
        }
        // weight gives the title all the width left after the logo box; it wraps to at most two
        // lines and then ends with an ellipsis.
        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = if (isCurrent) MtPrimary else MtOnSurface,
            fontSize = 13.sp,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
