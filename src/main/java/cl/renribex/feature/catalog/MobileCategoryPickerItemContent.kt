/*
 * Draws one row of a category list inside a lazy list. The entry at index is shown by name and
 * highlighted when its id equals selectedId. The row ends with a lock icon or an item count, and
 * tapping it calls onSelect with that entry. A thin divider follows each row.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary
import cl.renribex.data.catalog.CategoryEntry

@Composable
internal fun LazyItemScope.MobileCategoryPickerItemContent(
    items: List<CategoryEntry>,
    selectedId: String?,
    onSelect: (CategoryEntry) -> Unit,
    index: Int,
) {
    // The entry is read by index, so index must lie within items or this throws.
    val cat = items[index]
    // ids are never null here, so a null selectedId highlights no row.
    val selected = cat.id == selectedId
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onSelect(cat) }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the name the width left over by the trailing icon or count, and long
        // names are cut to one line with an ellipsis.
        Text(
            text = cat.name,
            color = if (selected) mtPrimary else mtOnSurface,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            fontSize = 15.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // A locked category shows only the lock, even if it has a count; one with neither shows
        // nothing at the end.
        when {
            cat.locked -> Icon(
                Icons.Filled.Lock,
                contentDescription = "Protegida con PIN",
                tint = mtOnSurfaceVariant,
                modifier = Modifier.size(16.dp)
            )
            cat.count != null -> Text(
                cat.count.toString(),
                color = mtOnSurfaceVariant,
                fontSize = 13.sp
            )
        }
    }
    // Separador de 1dp entre categorías
    Box(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(Divider)
    )
}
