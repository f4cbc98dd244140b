/*
 * Composable for one row of the track dialog: a full-width clickable Row whose background shows
 * the highlighted index and whose label and check icon show the selected track. Highlight and
 * selection are independent, so a row can show either, both or neither.
 */
package cl.renribex.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtPrimary

/**
 * Contenido composable de cada fila del TrackSelectorDialog: resalta la fila
 * enfocada y marca con un check la pista seleccionada.
 */
@Composable
internal fun TrackDialogItem(
  row: TrackDialogRow,
  i: Int,
  highlightedIndex: MutableState<Int>,
  onSelect: (TrackDialogRow) -> Unit,
) {
        // The highlight follows a shared index state, so writing a new value to highlightedIndex
        // recomposes the rows that read it and moves the highlight.
        val highlighted = (i == highlightedIndex.value)
        // The background comes before clickable and the padding comes last, so both the highlight
        // and the click area include the 20 by 14 dp padding.
        Row(
            modifier = Modifier
              .fillMaxWidth()
              .background(if (highlighted) Color(0x33FFFFFF) else Color.Transparent)
              .clickable(onClick = { onSelect(row) })
              .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
          // weight(1f) gives the label the remaining width, which pushes the check icon to the end
          // of the row.
          Text(
              text = row.label,
              modifier = Modifier.weight(1f),
              color = if (row.isSelected) mtPrimary else mtOnSurface,
              fontSize = 14.sp,
              fontWeight = if (row.isSelected) FontWeight.Bold else FontWeight.Normal,
          )
          if (row.isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Seleccionado",
                modifier = Modifier.size(18.dp),
                tint = mtPrimary,
            )
          }
        }
}
