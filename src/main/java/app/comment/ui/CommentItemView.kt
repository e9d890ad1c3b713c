/*
 * Draws one top-level comment row with avatar, nickname, author or self tag, plain-text body,
 * relative time, a reply label and a like column, then hands the replies to RepliesBlock. Nothing
 * is changed here; each tap, long press, like, delete, report, copy, expand and collapse becomes a
 * callback or a CommentAction passed upward, keyed by the comment's resolved id. One
 * MutableInteractionSource feeds both the combinedClickable gesture and a LaunchedEffect collector
 * that drives the pressed background and the menu anchor. The anchor is computed from layout
 * coordinates stored by onGloballyPositioned. Pending comments are drawn, but get no row click, no
 * long press and no action menu, and their like button is dimmed and disabled.
 */
package app.comment.ui

import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.AccountHelper
import app.comment.CommentActionTarget
import app.comment.action.CommentAction
import msg.renderPlainText
import app.comment.popup.CommentActionMenu
import app.comment.popup.CommentAvatarView
import app.comment.popup.Tag
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.moment.CommentAnalytics
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.home.R
import moment.comment.CommentItem
import moment.comment.CommentEntryPoint
import com.callelor.moment.common.R as CommonR

/** Render a single comment row plus its replies; gestures delegate upward via callbacks. */
@Composable
fun CommentItemView(
    item: CommentItem, index: Int, onExpand: (String) -> Unit, onCollapse: (String) -> Unit,
    onReplyAction: (CommentAction.ReplayAction) -> Unit, onLikeAction: (CommentAction.LikeAction) -> Unit,
    onDelete: (String, String?) -> Unit, onReport: (CommentActionTarget) -> Unit,
    storyId: String, rootId: String?, currentPage: String, entrance: String?,
    onRequestLogin: (String) -> Unit, onCommentView: (String, String, String) -> Unit,
    nowMillis: Long, onAvatarClick: (String) -> Unit,
    onReplyToReply: ( (Int, String, Int) -> Unit )? = null,
    isHighlighted: Boolean = false
) {
    // Extract comment properties for easier access
    val comment = item.comment
    // Reply paging state is read from the item and passed straight to RepliesBlock; this view only
    // forwards expand and collapse requests for its own id.
    val replies = item.replies
    val expandedCount = item.expandedCount
    val hasMoreReplies = item.hasMoreReplies
    val isLoadingMoreReplies = item.isLoadingMoreReplies
    
    // The server commentId is preferred, with localCommentId as the fallback; when both are null
    // the composable returns early and draws nothing, so every callback below can rely on a
    // non-null id.
    val resolvedCommentId = comment.commentId ?: comment.localCommentId ?: return
    // While isPending is true, the gesture modifier is dropped, the like click is disabled and the
    // long-press menu is not composed at all.
    val isInteractable = !comment.isPending

    // The same instance is given to combinedClickable and collected below; this sharing is what
    // lets press events reach the highlight and anchor logic.
    val interactionSource = remember { MutableInteractionSource() }
    // Keeps the latest Press so that a Release or Cancel clears it only when it belongs to that
    // same press, leaving a newer press in place.
    val pressInteraction = remember { mutableStateOf<PressInteraction.Press?>(null) }
    // Context menu visibility state
    val showActionMenu = remember { mutableStateOf(false) }
    // Window-space point used to place CommentActionMenu; it stays null until a press or long
    // press happens after the first layout.
    val actionPanelOffset = remember { mutableStateOf<Offset?>(null) }
    // Written by onGloballyPositioned on the outer column; while it is null, neither the press
    // point nor the long-press corner can update the anchor.
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) } // Track component coordinates
    // Drives only the header row's background, not the replies.
    val isPressed = remember { mutableStateOf(false) }

    // Track press state for the row highlight and the menu anchor
    LaunchedEffect(interactionSource) {
        // The key is a remembered instance, so this collector starts once and runs for as long as
        // the row stays composed.
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    // On press the anchor is first set to the touch point in window coordinates.
                    // For example, a press at (40, 10) inside a column whose window origin is (0,
                    // 300) gives (40, 310); a later long press overwrites this.
                    pressInteraction.value = interaction
                    isPressed.value = true
                    coordinates.value?.let { coords ->
                        actionPanelOffset.value = coords.localToWindow(interaction.pressPosition)
                    }
                }

                is PressInteraction.Release -> {
                    // A release whose press differs from the stored one leaves pressInteraction
                    // untouched.
                    if (pressInteraction.value == interaction.press) {
                        pressInteraction.value = null
                    }
                    // The highlight clears on every release, whether or not the stored press
                    // matched.
                    isPressed.value = false
                }

                is PressInteraction.Cancel -> {
                    // Same rule as for release: a cancel clears the stored press only when it is
                    // the same one.
                    if (pressInteraction.value == interaction.press) {
                        pressInteraction.value = null
                    }
                    isPressed.value = false
                }
            }
        }
    }

    // The colour is recomputed on each recomposition triggered by isPressed, so the row flashes
    // highlighted for the duration of a touch.
    val backgroundColor = if (isPressed.value) {
        AppTheme.colors.backgroundHighlight
    } else {
        AppTheme.colors.backgroundDefault
    }

    // Track comment exposure once per comment (separate from tap)
    LaunchedEffect(resolvedCommentId) {
        // The resolved id fills both id slots, with "first_level" as the level. Keyed on the id,
        // this runs when the row enters composition and again if the id changes, e.g. from a local
        // id to a server id.
        onCommentView(resolvedCommentId, resolvedCommentId, "first_level")
    }

    // Panel events always log "first_level", null for the second id and the resolved id; the
    // action is null for the panel-show event.
    val trackCommentAction = { event: String, action: String? ->
        CommentAnalytics.logCommentActionPanelEvent(event, storyId, rootId, currentPage, entrance, "first_level", resolvedCommentId, null, action)
    }

    // Read during composition because the like click handler below runs outside composition and
    // cannot read a CompositionLocal there.
    val performHaptic = LocalHapticFeedback.current

    Box(modifier = Modifier.fillMaxWidth()) {
        // Pending comments get a plain Modifier, so they have no tap, long press or press
        // interactions, and the highlight never shows.
        val clickModifier = if (isInteractable) {
            Modifier.combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {
                    if (!AccountHelper.isLoggedIn()) {
                        // Logged-out users are sent to login with source "comment", and the menu
                        // does not open.
                        onRequestLogin("comment")
                    } else {
                        // Track action panel show
                        trackCommentAction("comment_action_panel_show", null)
                        // The anchor moves to the column's top-right corner. For example, a window
                        // position of (0, 200) and a width of 360 give (360, 200), replacing the
                        // press-point anchor.
                        coordinates.value?.let { coords ->
                            val position = coords.positionInWindow()
                            // Anchor the menu at the component's top-right corner
                            actionPanelOffset.value = Offset(position.x + coords.size.width, position.y)
                        }
                        // The menu reads this state; it is reset by each menu action and by
                        // dismiss.
                        showActionMenu.value = true
                    }
                },
                onClick = { onReplyAction(CommentAction.ReplayAction(resolvedCommentId, resolvedCommentId, item.comment.user, CommentEntryPoint.CLICK_COMMENT)) }
            )
        } else Modifier

        // onGloballyPositioned comes before the gesture modifier, and both cover the whole column
        // including RepliesBlock, so the corner anchor is the column's corner, not the header
        // row's.
        Column(
            modifier = Modifier.debugTestTag("comment_cell_${resolvedCommentId}")
                .fillMaxWidth()
                .onGloballyPositioned { coordinates.value = it }
                .then(clickModifier)
        ) {
            // Header row: avatar, name, tags, content, actions and like button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor)
                    .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Avatar section (tappable when the user id is known)
                val avatarUserId = comment.user?.userId?.takeUnless { it.isBlank() }
                // Null when the user, or the user id, is missing or blank; the avatar and the
                // nickname share this action, so both become tappable or neither does.
                val onAvatarClickAction = if (avatarUserId != null) {
                    { onAvatarClick(avatarUserId) }
                } else null
                
                // Null when there is no user or avatar, in which case CommentAvatarView receives a
                // null model.
                val avatarUrl = comment.user?.avatar?.let { 
                    getAvatarRes(it) 
                }
                
                // The avatar is a fixed 32dp square; its click is separate from the row's reply
                // click.
                CommentAvatarView(
                    model = avatarUrl,
                    modifier = Modifier
                        .debugTestTag("comment_avatar_${resolvedCommentId}")
                        .size(32.dp)
                        .then(
                            if (onAvatarClickAction != null) {
                                // Debounced so that rapid repeat taps do not open the profile more
                                // than once at a time.
                                Modifier.debounceClick(onClick = { onAvatarClickAction() })
                            } else Modifier
                        )
                )

                // weight(1f) takes all the width left between the avatar and the like column, so
                // long content wraps instead of pushing the like button off screen.
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .weight(1f)
                ) {
                    // Name row with tags
                    Row(
                        modifier = Modifier.heightIn(min = 20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Nickname
                        val nickname = comment.user?.nickname ?: ""
                        // A missing nickname renders as an empty string; names are kept to one
                        // ellipsized line.
                        Text(
                            text = nickname,
                            modifier = Modifier
                                .debugTestTag("comment_nickname_${resolvedCommentId}")
                                .then(
                                    if (onAvatarClickAction != null) {
                                        // Same debounced avatar action as on the avatar image.
                                        Modifier.debounceClick(onClick = { onAvatarClickAction() })
                                    } else Modifier
                                ),
                            color = AppTheme.colors.textSecondary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // Check if user is author
                        if (comment.isAuthor) {
                            // The author tag has priority over the self tag.
                            Tag(
                                modifier = Modifier.padding(start = 4.dp),
                                textColor = AppTheme.colors.textSecondary,
                                backgroundColor = AppTheme.colors.backgroundHighlight,
                                text = stringResource(R.string.home_comment_author)
                            )
                        }
                        
                        // Check if user is me
                        if (comment.isSelf && !comment.isAuthor) {
                            // Shown only when the commenter is not also the author, so at most one
                            // tag appears.
                            Tag(
                                modifier = Modifier.padding(start = 4.dp),
                                textColor = AppTheme.colors.textSecondary,
                                backgroundColor = AppTheme.colors.backgroundHighlight,
                                text = stringResource(R.string.home_comment_me)
                            )
                        }
                    }

                    // Fixed gap between the name row and the comment body.
                    Spacer(modifier = Modifier.height(2.dp))
                    // Content: render plain text
                    Text(
                        text = comment.renderPlainText(),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    )

                    // Fixed gap between the body and the time row.
                    Spacer(modifier = Modifier.height(4.dp))

                    // Actions row: time and reply
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Time
                        Text(
                            text = CommentAnalytics.formatRelativeTime(comment.createdAt, nowMillis),
                            color = AppTheme.colors.textSecondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                        )

                        // Reply
                        val replyText = stringResource(R.string.home_comment_reply_action)
                        // This label has no click handler of its own; a tap on it reaches the
                        // row's onClick, which opens a reply with CLICK_COMMENT.
                        Text(
                            text = replyText,
                            modifier = Modifier
                                .debugTestTag("comment_reply_button")
                                .padding(start = 12.dp),
                            color = AppTheme.colors.textSecondary,
                            fontSize = 13.sp
                        )
                    }
                }

                // Right: like button
                val likeAlpha = if (isInteractable) 1f else 0.4f
                // Dimmed to 0.4 alpha and disabled while pending; widthIn keeps a tap target of at
                // least 44dp.
                Column(
                    modifier = Modifier
                        .debugTestTag("comment_like_button")
                        .padding(start = 16.dp, top = 2.dp)
                        .widthIn(min = 44.dp)
                        .alpha(likeAlpha)
                        .debounceClick(
                            enabled = isInteractable,
                            onClick = {
                                val isLiked = item.comment.isLiked
                                if (!isLiked) {
                                    // Haptic feedback fires only when liking, not when unliking.
                                    // isLiked is read from item.comment at click time, and the
                                    // LikeAction carries the flipped value with a null parent id.
                                    performHaptic.performHapticFeedback(HapticFeedbackType.VirtualKey)
                                }
                                onLikeAction(CommentAction.LikeAction(resolvedCommentId, null, !isLiked))
                            }
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Like icon
                    Icon(
                        painter = painterResource(
                            if (comment.isLiked) {
                                // The filled drawable is used for liked comments, together with an
                                // unspecified tint.
                                R.drawable.home_icon_profile_liked_filled
                            } else {
                                // The hollow drawable is tinted with the secondary text colour
                                // when not liked.
                                R.drawable.home_icon_profile_like_hollow
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (comment.isLiked) {
                            // Original colors for liked icons
                            Color.Unspecified
                        } else {
                            AppTheme.colors.textSecondary
                        }
                    )
                    // Like count text
                    Text(
                        text = if (comment.likeCount > 0) comment.likeCount.toString() else "",
                        color = AppTheme.colors.textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400
                    )
                }
            }

            // Replies section
            RepliesBlock(
                comment,
                replies,
                expandedCount,
                hasMoreReplies,
                isLoadingMoreReplies,
                { replyId, depth -> onReplyToReply?.invoke(index, replyId, depth) },
                { onExpand(resolvedCommentId) },
                { onCollapse(resolvedCommentId) },
                { reply, replyEntrance ->
                    val replyId = reply.commentId ?: reply.localCommentId
                    // Reply ids resolve the same way as the comment's; a reply with neither id is
                    // ignored. The root id goes first, and the entry point comes from
                    // RepliesBlock.
                    if (replyId != null) {
                        onReplyAction(CommentAction.ReplayAction(resolvedCommentId, replyId, reply.user, replyEntrance))
                    }
                },
                { reply, isLiked ->
                    val replyId = reply.commentId ?: reply.localCommentId
                    if (replyId != null) {
                        // For replies the reply id goes first and the root id second, unlike the
                        // top-level like, which passes null as the second id.
                        onLikeAction(CommentAction.LikeAction(replyId, resolvedCommentId, isLiked))
                    }
                },
                { reply ->
                    val replyId = reply.commentId ?: reply.localCommentId
                    if (replyId != null) {
                        // Reply deletes pass the root id as the second argument, while deleting
                        // this comment passes null there.
                        onDelete(replyId, resolvedCommentId)
                    }
                },
                onReport,
                storyId,
                rootId,
                currentPage,
                entrance,
                onRequestLogin,
                onCommentView,
                nowMillis,
                onAvatarClick,
                isHighlighted
            )
        }

        // Long-press action menu
        if (isInteractable) {
            // Read here in composition because the copy handler below runs outside composition.
            val clipboardManager = LocalClipboardManager.current
            // Report is offered only for other users' comments. The click is logged before the
            // login check; the menu closes only when the user is logged in.
            val onReportAction = if (!comment.isSelf) {
                {
                    trackCommentAction("comment_action_panel_click", "report")
                    if (AccountHelper.isLoggedIn()) {
                        showActionMenu.value = false
                        onReport(CommentActionTarget(item.comment, resolvedCommentId, true))
                    } else {
                        onRequestLogin("comment")
                    }
                }
            } else null
            // Delete is offered for the user's own comments, or whenever isHighlighted is true.
            // The menu closes and the click is logged before the delete is delegated.
            val onDeleteAction = if (comment.isSelf || isHighlighted) {
                {
                    showActionMenu.value = false
                    trackCommentAction("comment_action_panel_click", "delete")
                    onDelete(resolvedCommentId, null)
                }
            } else null
            // Null report or delete lambdas are passed through as null. The anchor may still be
            // null if the row had not been laid out when the press happened.
            CommentActionMenu(
                visible = showActionMenu.value,
                anchor = actionPanelOffset.value,
                onReport = onReportAction,
                onDelete = onDeleteAction,
                onDismiss = { showActionMenu.value = false },
                onReply = {
                    showActionMenu.value = false
                    trackCommentAction("comment_action_panel_click", "reply")
                    onReplyAction(CommentAction.ReplayAction(resolvedCommentId, resolvedCommentId, item.comment.user, CommentEntryPoint.PRESS_COMMENT))
                },
                onCopy = {
                    showActionMenu.value = false
                    val text = item.comment.renderPlainText()
                    clipboardManager.setText(AnnotatedString(text))
                    ToastUtils2.shortToast(StringResources.getString(CommonR.string.common_copied))
                }
            )
        }
    }
}
