/*
 * Renders the dialog and passes each user to RecommendUserRow, which lays out one row and its two
 * tap targets. Data goes one way: the users list comes in and taps go out through callbacks.
 * Neither composable keeps state, so a row's follow text or style changes only when the caller
 * recomposes with an updated users list. All colours come from AppTheme.colors, read once per
 * composition in each composable.
 */
package share

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType
import coil3.compose.AsyncImage
import com.callelor.moment.common.StringResIds
import kert.AppTheme

/**
 * Bottom sheet of recommended users: title, description, one row per user with a follow action,
 * and a confirm button. A scrim tap or the back key calls [onDismiss] once the sheet has slid out.
 */
@Composable
fun RecommendFriendsDialog(
    heightDp: Dp,
    users: List<RecommendUser>,
    onUserActionClick: (RecommendUser) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String,
    description: String,
    confirmText: String = stringResource(StringResIds.common_confirm),
) {
    val colors = AppTheme.colors
    // BaseOverlay draws the scrim and slides the content in from the bottom; the Column below is
    // pinned to the bottom centre.
    BaseOverlay(
        transitionType = TransitionType.SLIDE_BOTTOM,
        contentAlignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        // The background comes before navigationBarsPadding and the inner padding, so the rounded
        // sheet reaches under the navigation bar while its content stays above it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(heightDp)
                .background(colors.background, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            Text(text = title, color = colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(8.dp))
            Text(text = description, color = colors.textSecondary, fontSize = 14.sp)
            Spacer(Modifier.height(16.dp))
            // weight(1f) gives the list only the height that the title, description, spacers and
            // button leave, so a long list scrolls inside the fixed sheet height and the confirm
            // button stays visible.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keys tie each row to its user's id, so ids must be unique within users; a
                // duplicate key makes LazyColumn fail.
                items(users, key = { it.id }) { user ->
                    RecommendUserRow(user = user, onActionClick = { onUserActionClick(user) })
                }
            }
            Spacer(Modifier.height(16.dp))
            // clip comes before background so the fill takes the rounded shape. A tap only calls
            // onConfirm, and the dialog does not close itself here; closing is up to the caller.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(colors.primary)
                    .debounceClick { onConfirm() },
                contentAlignment = Alignment.Center,
            ) {
                Text(text = confirmText, color = colors.onPrimary, fontSize = 15.sp, fontWeight = FontWeight.W500)
            }
        }
    }
}

/**
 * One user: avatar, name and description, and the follow action styled by
 * [RecommendUser.actionStyle]. A tap elsewhere on the row calls [onClick] with the user.
 */
@Composable
internal fun RecommendUserRow(user: RecommendUser, onActionClick: () -> Unit, onClick: (RecommendUser) -> Unit = {}) {
    val colors = AppTheme.colors
    // Only PRIMARY gets the primary background with onPrimary text; every other variant gets
    // buttonBackground with textPrimary.
    val primary = user.actionStyle == ButtonVariant.PRIMARY
    // The whole row is clickable, but RecommendFriendsDialog passes no onClick, so in the dialog a
    // tap outside the action button runs the empty default.
    Row(modifier = Modifier.fillMaxWidth().debounceClick { onClick(user) }, verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            model = user.avatar,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the name and description shrink and end in an ellipsis, leaving room for
        // the action button.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = user.name, color = colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.W500, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = user.description, color = colors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(Modifier.width(12.dp))
        // padding comes after debounceClick, so the horizontal padding is part of the tap area,
        // and clip comes before background so the pill shape is filled.
        Box(
            modifier = Modifier
                .height(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (primary) colors.primary else colors.buttonBackground)
                .debounceClick { onActionClick() }
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = user.actionText, color = if (primary) colors.onPrimary else colors.textPrimary, fontSize = 13.sp)
        }
    }
}
