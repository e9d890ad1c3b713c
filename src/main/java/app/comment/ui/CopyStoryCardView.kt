/*
 * Renders a comment that carries a copied story as a card with avatar, nickname, text, a cover
 * thumbnail with a like count, and a relative time. A tap on the card logs a click event and hands
 * the story id to the caller. A long press either asks for login or opens a delete-only action
 * menu. The menu's visibility and anchor live in remembered MutableState that the composable
 * shares with the private helpers below. The layout callback keeps the anchor updated, and the
 * helpers set or clear the visibility flag.
 */
package app.comment.ui

import app.account.AccountHelper
import analytics.AppLogEventBuilder
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import app.compose2.debounceClick
import app.compose2.debounceCombinedClickable
import app.dispatch.StringFormatter
import app.moment.CommentAnalytics
import msg.CommentDto
import msg.CopyStoryInfo
import msg.copyStoryInfo
import app.comment.popup.CommentActionMenu
import app.comment.popup.CommentAvatarView
import kert.AppTheme
import home.feed.widget.convertNumToText
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller's server like count is shown plus extraLikes. referGroupId and reqId only feed the
 * click event. onReport receives the story id once per comment id, not on every recomposition.
 */
@Composable
fun CopyStoryCardView(comment: CommentDto, isStoryAuthor: Boolean, onDelete: (String) -> Unit, onAvatarClick: (String) -> Unit, onRequestLogin: (String) -> Unit, onStoryClick: ((String) -> Unit)? = null, extraLikes: Int = 0, referGroupId: String = "", reqId: String? = null, onReport: ((String) -> Unit)? = null) {
    // If either the story info or the comment id is missing, the card renders nothing at all and
    // no callbacks fire.
    val storyInfo = comment.copyStoryInfo ?: return
    val commentId = comment.commentId ?: return
    val firstItem = comment.content?.firstOrNull()
    // When the first content item has type "traverse_story", its text is shown (empty if null).
    // When content is null or empty, or the first item has another type, the story title is shown
    // instead.
    val contentText = if (firstItem?.type == "traverse_story") firstItem.text.orEmpty() else storyInfo.title.orEmpty()
    val canManage = comment.isSelf || isStoryAuthor
    // Keyed on commentId, so it runs again only when the id changes. It does nothing if storyId or
    // onReport is null.
    LaunchedEffect(commentId) { storyInfo.storyId?.let { onReport?.invoke(it) } }
    val themeColors = AppTheme.colors
    val menuExpanded = remember { mutableStateOf(false) }
    val menuOffset = remember { mutableStateOf<Offset?>(null) }
    val interactionSource = remember { MutableInteractionSource() }
    val user = comment.user
    val avatar = user?.avatar?.let { OssUrlUtils.getAvatarRes(it) }
    // A blank user id counts as absent, so the avatar and nickname then get no click handling.
    val userId = user?.userId?.takeIf { it.isNotBlank() }
    val nickname = user?.nickname.orEmpty()
    // The avatar and the nickname both end up calling onAvatarClick with the same user id.
    val avatarClickModifier = userId?.let { Modifier.debounceClick(onClick = { notifyNameClick(it, onAvatarClick) }) }
    val nameClickModifier = userId?.let { Modifier.debounceClick(onClick = { notifyOption(it, onAvatarClick) }) }
    // onGloballyPositioned runs after each layout pass, so the stored anchor follows the card when
    // it scrolls.
    val positionedModifier = Modifier.fillMaxWidth().onGloballyPositioned { storeWindowPosition(menuOffset, it) }
    // indication = null means the card shows no press ripple. A long press goes through the login
    // and permission check, and a plain tap goes to story reporting and navigation.
    val clickableModifier = positionedModifier.debounceCombinedClickable(interactionSource = interactionSource, indication = null, onLongClick = { handleCommentClick(onRequestLogin, menuExpanded, canManage) }, onClick = { reportChildStoryClick(storyInfo, reqId, referGroupId, onStoryClick) })
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Row(modifier = clickableModifier.padding(start = 12.dp, end = 8.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            CommentAvatarView(model = avatar, modifier = Modifier.size(32.dp).then(avatarClickModifier ?: Modifier))
            Column(modifier = Modifier.padding(start = 8.dp).weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(nickname, color = themeColors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = nameClickModifier ?: Modifier)
                Spacer(modifier = Modifier.height(2.dp))
                Text(contentText, color = themeColors.textBody, fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp)
                Spacer(modifier = Modifier.height(8.dp))
                Box(modifier = Modifier.width(90.dp).height(160.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
                    AsyncImage(model = storyInfo.coverUrl?.let { OssUrlUtils.toDownloadUrl(it) }, contentDescription = null, contentScale = ContentScale.Crop, filterQuality = FilterQuality.Medium, modifier = Modifier.fillMaxSize())
                    Box(modifier = Modifier.fillMaxWidth().height(65.dp).align(Alignment.BottomCenter).background(Brush.verticalGradient(colors = listOf(themeColors.gradientStart, themeColors.gradientEnd.copy(alpha = 0.3f)))), contentAlignment = Alignment.BottomEnd) {
                        Row(modifier = Modifier.padding(end = 5.dp, bottom = 5.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Icon(painter = painterResource(HomeDrawableIds.home_icon_profile_like_hollow), contentDescription = null, modifier = Modifier.size(14.dp), tint = themeColors.textHint)
                            Spacer(modifier = Modifier.width(2.dp))
                            // The sum is clamped at zero before formatting. For example, likes 3
                            // with extraLikes -5 gives 0, not -2.
                            Text((storyInfo.likes + extraLikes).coerceAtLeast(0).convertNumToText(), color = themeColors.textHint, fontSize = 11.sp, fontWeight = FontWeight.W500)
                        }
                    }
                }
                Spacer(Modifier.height(4.dp))
                Text(CommentAnalytics.formatRelativeTime(comment.createdAt), color = themeColors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.W400)
            }
        }
        // Only managers get the menu composed. Reply, copy and report are passed as null, so
        // deletion is the only action offered.
        if (canManage) { CommentActionMenu(visible = menuExpanded.value, anchor = menuOffset.value, onDismiss = { dismissMenu(menuExpanded) }, onReply = null, onCopy = null, onReport = null, onDelete = { dismissAndNotify(commentId, onDelete, menuExpanded) }) }
    }
}

// Anchors the action menu at the card's top-right corner, in window coordinates.
private fun storeWindowPosition(state: MutableState<Offset?>, coords: LayoutCoordinates) { val position = coords.positionInWindow(); state.value = Offset(position.x + coords.size.width, position.y) }

/**
 * The login check comes first. A logged-out user is sent to login with "comment" even if they
 * could manage it. A logged-in user who cannot manage gets no response.
 */
private fun handleCommentClick(onRequestLogin: (String) -> Unit, state: MutableState<Boolean>, canManage: Boolean) { when {!AccountHelper.isLoggedIn() -> onRequestLogin("comment"); canManage -> state.value = true } }

/**
 * Sends a page_click event for the child story, then forwards the story id to onStoryClick.
 */
private fun reportChildStoryClick(storyInfo: CopyStoryInfo, reqId: String?, referGroupId: String, onStoryClick: ((String) -> Unit)?) {
    // A null story id stops everything, both the event and the callback.
    val groupId = storyInfo.storyId ?: return
    // A blank id skips the analytics event, but onStoryClick below still receives it.
    if (groupId.isNotBlank()) {
        val event = StringFormatter.createEvent(AppLogEventBuilder, "page_click", "current_page", "comment_panel").putString("click_name", "child_story").putString("refer_group_id", referGroupId).putString("group_id", groupId)
        // req_id is attached only when present and non-blank, so the event never carries an empty
        // request id.
        if (!reqId.isNullOrBlank()) event.putString("req_id", reqId)
        event.send()
    }
    // The callback runs after the event is sent, and it is skipped when no handler was given.
    onStoryClick?.invoke(groupId) }

/**
 * Forwards the value unchanged; used for nickname taps.
 */
private fun notifyOption(value: String, function: (String) -> Unit) = function(value)

/**
 * Forwards the value unchanged; used for avatar taps.
 */
private fun notifyNameClick(value: String, function: (String) -> Unit) = function(value)

/**
 * Used as the menu's dismiss handler. Clearing the flag hides the menu on the next recomposition.
 */
private fun dismissMenu(state: MutableState<Boolean>) { state.value = false }

/**
 * The menu is closed before onDelete runs, so it is already hidden by the time the caller acts on
 * the deletion.
 */
private fun dismissAndNotify(value: String, function: (String) -> Unit, state: MutableState<Boolean>) { state.value = false; function(value) }
