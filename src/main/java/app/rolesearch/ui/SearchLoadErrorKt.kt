/*
 * Shows a load-failure card, centered and themed, whose retry action passes taps to the caller's
 * onRetry callback.
 */
package app.rolesearch.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.StringResIds
import compose.widget.EmptyCard
import kert.AppTheme

@Composable
fun SearchLoadError(modifier: Modifier = Modifier, onRetry: () -> Unit) {
   // The caller's modifier sets the Box's size and placement, and the card is centered within that
   // space.
   Box(modifier = modifier, contentAlignment = Alignment.Center) {
      // The card is lifted 40dp above center. Padding comes before widthIn, so the 220dp width cap
      // applies inside the 24dp side padding.
      EmptyCard(
         modifier = Modifier.offset(y = (-40).dp).padding(horizontal = 24.dp).widthIn(max = 220.dp),
         title = stringResource(StringResIds.common_load_failed),
         titleColor = AppTheme.colors.textPrimary,
         subtitle = stringResource(StringResIds.common_check_network_retry),
         subtitleColor = AppTheme.colors.textSecondary,
         actionText = stringResource(StringResIds.common_retry),
         actionTextColor = AppTheme.colors.buttonText,
         actionBackground = AppTheme.colors.textPrimary,
         testTag = "search_load_error_retry_button",
         onAction = onRetry,
      )
   }
}
