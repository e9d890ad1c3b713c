/*
 * Renders one second-level reply under a root comment as a Compose row. The row shows an avatar, a
 * nickname with an author or self tag, the body, a relative time, a reply label and a like column.
 * A tap on the row starts a reply. A long press by a logged-in user opens an action menu anchored
 * at the row's top-right corner, using layout coordinates captured before the press. Press
 * interactions on a shared interaction source drive the highlight background. Pending replies get
 * no row click handlers, a dimmed and disabled like column, and no action menu. All panel
 * analytics pass through one local helper.
 */
package app.comment.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import app.account.AccountHelper
import app.comment.CommentActionTarget
import app.comment.popup.CommentActionMenu
import app.comment.popup.CommentAvatarView
import app.comment.popup.Tag
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.moment.CommentAnalytics
import kert.AppTheme
import app.toast.ToastUtils2
import app.util2.StringResources

import moment.comment.CommentEntryPoint

import msg.CommentDto
import msg.renderPlainText

/**
 * Opacity of the like column while a reply is pending; 0.4 draws it at 40% so it reads as
 * unavailable.
 */
const val PENDING_ACTION_ALPHA = 0.4f

/**
 * Draws a reply under rootId. nowMillis is the reference time for the relative timestamp.
 * canDelete adds the delete option to replies the user does not own, and isSelf alone already
 * allows deletion.
 */
@Composable
internal fun ReplyItemView(
    reply: CommentDto,
    rootId: String,
    onReplyAction: (CommentEntryPoint) -> Unit,
    onLikeAction: (Boolean) -> Unit,
    onDelete: () -> Unit,
    onReport: (CommentActionTarget) -> Unit,
    storyId: String,
    trackingSource: String?,
    currentPage: String,
    trackingExtra: String?,
    onRequestLogin: (trackingSource: String) -> Unit,
    onCommentView: (commentId: String, rootId: String, parentId: String) -> Unit,
    nowMillis: Long,
    onAvatarClick: (String) -> Unit,
    canDelete: Boolean = false,
) {
    // The server commentId wins over localCommentId. When both are null the function returns
    // before remembering any state, so nothing is drawn for that reply.
    val id = reply.commentId ?: reply.localCommentId ?: return
    val interactionSource = remember { MutableInteractionSource() }
    val activePress = remember { mutableStateOf<PressInteraction.Press?>(null) }
    val showTapHighlight = remember { mutableStateOf(false) }
    val anchorOffset = remember { mutableStateOf<Offset?>(null) }
    // Holds the row's LayoutCoordinates, refreshed on every layout pass. It stays null until the
    // row is first placed, and a long press before then opens no menu.
    val size = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Keyed on the remembered source, so collection starts once per composition. Press turns the
    // highlight on, and Release or Cancel turn it off, so the highlight lasts only while the
    // finger is down. Other interaction types fall through the when untouched.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    activePress.value = interaction
                    showTapHighlight.value = true
                }

                is PressInteraction.Release -> {
                    activePress.value = null
                    showTapHighlight.value = false
                }

                is PressInteraction.Cancel -> {
                    activePress.value = null
                    showTapHighlight.value = false
                }
            }
        }
    }
    val showActionMenu = remember { mutableStateOf(false) }
    // Re-read on every recomposition, so each highlight change from the collector above swaps the
    // background.
    val rowBackgroundColor = if (showTapHighlight.value) {
        AppTheme.colors.highlightBackground
    } else {
        AppTheme.colors.background
    }
    // Binds the story context, this reply's id and rootId, plus the fixed level "second_level", so
    // a call site only passes the event name and an optional detail.
    val logReplyEvent: (event: String, extra: String?) -> Unit = { event, extra ->
        CommentAnalytics.logCommentActionPanelEvent(
            event,
            storyId,
            trackingSource,
            currentPage,
            trackingExtra,
            "second_level",
            id,
            rootId,
            extra,
        )
    }
    // The modifier order matters. Background, position capture and click handling all come before
    // padding, so the highlight, the measured bounds and the touch area cover the full width,
    // including the 52dp start indent.
    val itemModifier = Modifier
        .fillMaxWidth()
        .background(rowBackgroundColor)
        .onGloballyPositioned { size.value = it }
        .then(
            if (reply.isPending) Modifier
            else Modifier.combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {
                    if (!AccountHelper.isLoggedIn()) {
                        // A logged-out user is sent to login with source "comment". No show event
                        // is logged and the menu stays closed.
                        onRequestLogin("comment")
                        return@combinedClickable
                    }
                    logReplyEvent("comment_action_panel_show", null)
                    size.value?.let { coords ->
                        val bounds = coords.positionInWindow()
                        // The anchor is the right edge and top of the row in window space. For a
                        // row at (0, 300) that is 1080 wide, the anchor is (1080, 300).
                        anchorOffset.value = Offset(
                            bounds.x + coords.size.width.toFloat(),
                            bounds.y,
                        )
                        // Set only after the anchor has been written, so the menu never opens with
                        // a stale or null anchor from this path.
                        showActionMenu.value = true
                    }
                },
                onClick = {
                    onReplyAction(CommentEntryPoint.CLICK_COMMENT)
                }
            )
        )
        .padding(
            start = 52.dp,
            top = 8.dp,
            end = 8.dp,
            bottom = 8.dp,
        )
    // Reports an exposure once for each distinct id. If commentId later appears for a reply that
    // had only localCommentId, id changes and the view is reported again. The third argument is
    // always the literal "reply".
    LaunchedEffect(id) { onCommentView(id, rootId, "reply") }
    val user = reply.user
    val avatarRes = user?.avatar?.let { getAvatarRes(it) }
    val isMe = reply.isSelf
    val isPending = reply.isPending
    val hapticFeedback = LocalHapticFeedback.current
    // Both avatar and nickname taps ignore a null or blank userId, so those taps do nothing rather
    // than open an empty profile.
    val onTapAvatar: () -> Unit = { user?.userId?.takeIf { it.isNotBlank() }?.let(onAvatarClick) }
    val onTapNickname: () -> Unit = { user?.userId?.takeIf { it.isNotBlank() }?.let(onAvatarClick) }
    val nickname = user?.nickname.orEmpty()
    // Formatted against the caller's nowMillis rather than the clock, so the text only moves when
    // the caller passes a new value.
    val timeText = CommentAnalytics.formatRelativeTime(reply.createdAt, nowMillis)
    val likeInteractionSource = remember { MutableInteractionSource() }
    // While pending, enabled is false, so clicks are dropped and the column is drawn dimmed.
    val likeColumnModifier = Modifier
        .padding(start = 16.dp, top = 2.dp)
        .widthIn(min = 44.dp)
        .alpha(if (isPending) PENDING_ACTION_ALPHA else 1f)
        .clickable(
            interactionSource = likeInteractionSource,
            indication = null,
            enabled = !isPending,
            onClick = {
                val isLiked = reply.isLiked
                val nextLiked = !isLiked
                if (!isLiked) {
                    // The haptic fires only on the unliked-to-liked transition. onLikeAction
                    // receives the target state, and the icon changes only when a reply with an
                    // updated isLiked is composed.
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.VirtualKey)
                }
                onLikeAction(nextLiked)
            },
        )
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = itemModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                CommentAvatarView(
                    model = avatarRes,
                    modifier = Modifier
                        .size(20.dp)
                        .debugTestTag("comment_reply_avatar")
                        .debounceClick(
                            onClick = onTapAvatar,
                        ),
                )
                // weight(1f) gives the text column all remaining width, which pins the like column
                // to the trailing edge.
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.heightIn(min = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = nickname,
                            modifier = Modifier.debounceClick(
                                onClick = onTapNickname,
                            ),
                            color = AppTheme.colors.secondaryText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The author tag takes precedence.
                        if (reply.isAuthor) {
                            Tag(
                                modifier = Modifier.padding(start = 4.dp),
                                backgroundColor = AppTheme.colors.highlightBackground,
                                textColor = AppTheme.colors.secondaryText,
                                text = stringResource(HomeStringIds.home_comment_author),
                            )
                        }
                        // The "me" tag shows only for the user's own reply when it is not also the
                        // author's, so at most one tag appears.
                        if (isMe && !reply.isAuthor) {
                            Tag(
                                modifier = Modifier.padding(start = 4.dp),
                                backgroundColor = AppTheme.colors.highlightBackground,
                                textColor = AppTheme.colors.secondaryText,
                                text = stringResource(HomeStringIds.home_comment_me),
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    val plainText = reply.renderPlainText()
                    // parentId 为空白时按 null 处理，再与 rootId 比较。
                    val parentId = reply.parentId.takeUnless { it.isNullOrBlank() }
                    // A null parentId never equals the non-null rootId, so it counts as a
                    // reply-to-reply. For example, parentId "" becomes null, isReplyState is true,
                    // and a prefix is shown if replyToUser is set.
                    val isReplyState = parentId != rootId
                    val replyToUser = if (isReplyState) {
                        reply.replyToUser
                    } else {
                        null
                    }
                    // Builds "<reply label> <nickname>: <body>" with the nickname and colon in the
                    // secondary colour. This is null when the reply targets the root or
                    // replyToUser is missing, and the plain body is shown instead.
                    val replyText =
                        replyToUser?.let {
                            buildAnnotatedString {
                                append("${stringResource(HomeStringIds.home_comment_reply_action)} ")
                                withStyle(
                                    SpanStyle(
                                        color = AppTheme.colors.secondaryText,
                                    ),
                                ) {
                                    append(it.nickname.orEmpty())
                                    append(": ")
                                }
                                append(plainText)
                            }
                        }
                    if (replyText != null) {
                        Text(
                            text = replyText,
                            color = AppTheme.colors.primaryText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                        )
                    } else {
                        Text(
                            text = plainText,
                            color = AppTheme.colors.primaryText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = timeText,
                            color = AppTheme.colors.secondaryText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400,
                        )

                        // Only a label. It has no click handler of its own, so tapping it falls
                        // through to the row's reply click.
                        Text(
                            text = stringResource(HomeStringIds.home_comment_reply_action),
                            modifier = Modifier.padding(start = 12.dp),
                            color = AppTheme.colors.secondaryText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400,
                        )
                    }
                }
                Column(
                    modifier = likeColumnModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val liked = reply.isLiked
                    val likeIcon =
                        if (liked) HomeDrawableIds.home_icon_profile_liked_filled
                        else HomeDrawableIds.home_icon_profile_like_hollow
                    val likeTint = if (liked)
                        AppTheme.colors.likedColor
                    else AppTheme.colors.secondaryText

                    Icon(
                        painter = painterResource(id = likeIcon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = likeTint
                    )
                    // A count of zero or below shows empty text, and 3 shows "3".
                    val likeText = if (reply.likeCount <= 0) "" else reply.likeCount.toString()
                    Text(
                        text = likeText,
                        color = AppTheme.colors.secondaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                    )
                }
            }
        }
        // For pending replies the menu is never composed, which matches the row having no
        // long-press handler.
        if (!isPending) {
            val clipboardManager = LocalClipboardManager.current
            // Each action closes the menu before doing its work. Report becomes null for the
            // user's own reply, so that option is withheld. Delete is offered when the reply is
            // the user's own or canDelete is set. Copy puts only the plain body on the clipboard,
            // without the reply prefix, and logs no analytics event.
            CommentActionMenu(
                visible = showActionMenu.value,
                anchor = anchorOffset.value,
                onDismiss = { showActionMenu.value = false },
                onReply = {
                    showActionMenu.value = false
                    logReplyEvent("comment_action_panel_click", "reply")
                    onReplyAction(CommentEntryPoint.PRESS_COMMENT)
                },
                onCopy = {
                    showActionMenu.value = false
                    val text = reply.renderPlainText()
                    clipboardManager.setText(AnnotatedString(text))
                    ToastUtils2.shortToast(StringResources.getString(StringResIds.common_copied))
                },
                onReport = {
                    showActionMenu.value = false
                    logReplyEvent("comment_action_panel_click", "report")
                    if (AccountHelper.isLoggedIn()) {
                        // isRoot = false marks the target as a reply, and rootId tells the handler
                        // which thread it belongs to.
                        onReport(CommentActionTarget(comment = reply, rootId = rootId, isRoot = false))
                    } else {
                        // The report click is logged before the login check, so logged-out
                        // attempts are still counted before the login request with source
                        // "report".
                        onRequestLogin("report")
                    }
                }.takeUnless { isMe },
                onDelete =
                    {
                        showActionMenu.value = false
                        logReplyEvent("comment_action_panel_click", "delete")
                        onDelete()
                    }.takeIf { isMe || canDelete },
            )
        }
    }
}
