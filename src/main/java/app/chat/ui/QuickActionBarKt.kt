/*
 * Draws a horizontally scrolling row of pill-shaped quick-action buttons, one for each entry of
 * the given list, in list order. QuickActionBar creates the LazyRow, addActionItems registers one
 * lazy item per list index, and QuickActionItem builds each pill from the action's fields: a
 * border, an optional test tag, a debounced click that calls onClick, an icon and a title. The
 * displayEnabled flag only changes colours, and the click stays wired either way.
 */
package app.chat.ui

import app.compose2.debounceClick
import app.compose2.debugTestTag
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.quickaction.AIGeneratePicQuickAction
import kert.AppTheme
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils

@Composable
fun QuickActionBar(actions: List<AIGeneratePicQuickAction>, modifier: Modifier = Modifier) {
   LazyRow(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), content = {
      addActionItems(actions, this)
   })
}

/**
 * Items are added by count without a key, so each one is identified by its position rather than by
 * the action it shows.
 */
private fun addActionItems(actions: List<AIGeneratePicQuickAction>, scope: androidx.compose.foundation.lazy.LazyListScope) {

   scope.items(actions.size) { idx ->
      QuickActionItem(actions[idx])
   }
}

@Composable
private fun QuickActionItem(action: app.zendario.quickaction.AIGeneratePicQuickAction) {

   val colors = AppTheme.colors

   val border = Modifier.border(1.dp, colors.border, RoundedCornerShape(60.dp)).height(36.dp)
   val testTag = action.testTag
   // The test tag is chained after the border and height, and only when the action supplies one.
   val tagged = if (testTag != null) border.then(Modifier.debugTestTag(testTag)) else border
   // The debounced click wraps the whole tagged pill modifier, which is then applied to the Box.
   val debounced = tagged.debounceClick(onClick = { action.onClick() })

   // When displayEnabled is false, both the icon and the text fall back to textSecondary.
   val selected = action.displayEnabled
   val iconColor = if (selected) action.iconTint else colors.textSecondary
   val textColor = if (selected) colors.textPrimary else colors.textSecondary
   val iconUrl = action.iconUrl
   val iconRes = action.iconRes
   val label = action.title

   androidx.compose.foundation.layout.Box(modifier = debounced, contentAlignment = Alignment.TopStart) {

      val title = label
      androidx.compose.foundation.layout.Row(
         modifier = Modifier.fillMaxSize().padding(start = if (!title.isNullOrBlank()) 10.dp else 14.dp, end = 14.dp),
         horizontalArrangement = Arrangement.Center,
         verticalAlignment = Alignment.CenterVertically
      ) {

         // A remote icon takes precedence over the bundled drawable
         if (!iconUrl.isNullOrBlank()) {
            AsyncImage(
               model = OssUrlUtils.toDownloadUrl(iconUrl),
               contentDescription = title,
               modifier = Modifier.size(16.dp),
               colorFilter = ColorFilter.tint(iconColor)
            )
         } else if (iconRes != null) {
            Icon(painter = painterResource(id = iconRes), contentDescription = title, modifier = Modifier.size(16.dp), tint = iconColor)
         }

         // A null or blank title draws no text, leaving an icon-only pill.
         if (!title.isNullOrBlank()) {
            Text(text = title, modifier = Modifier.padding(start = 6.dp), color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
         }
      }
   }
}
