/*
 * Renders the replies under one root comment, then one control row that shows loading text or
 * expand and collapse buttons. The composable keeps no mutable state: the caller supplies the
 * reply list, shownCount, hasMoreReplies and isLoading, and user actions go back out through
 * callbacks. Whether the buttons appear is worked out from the root's replyCount against
 * shownCount and from a default expand count read once from CommentViewModel. Each rendered reply
 * reports its bottom edge through onPositioned, so the caller can place or scroll to a given
 * reply.
 */
package app.comment.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.comment.CommentActionTarget
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import msg.CommentDto
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import moment.comment.CommentEntryPoint
import moment.comment.CommentViewModel

/**
 * Several parameters go to ReplyItemView under other names: userId becomes trackingSource, source
 * becomes trackingExtra, sourceId becomes nowMillis and isReplyEnabled becomes canDelete. Changing
 * any of them changes what each reply receives. onPositioned is optional, and a null value skips
 * position reporting.
 */
@Composable
fun RepliesBlock(
    rootComment: CommentDto,
    replies: List<CommentDto>,
    shownCount: Int,
    hasMoreReplies: Boolean,
    isLoading: Boolean,
    onPositioned: ((String, Int) -> Unit)? = null,
    onExpand: () -> Unit,
    onCollapse: () -> Unit,
    onReplyAction: (CommentDto, CommentEntryPoint) -> Unit,
    onLikeAction: (CommentDto, Boolean) -> Unit,
    onDelete: (CommentDto) -> Unit,
    onReport: (CommentActionTarget) -> Unit,
    storyId: String,
    userId: String?,
    currentPage: String,
    source: String?,
    onRequestLogin: (String) -> Unit,
    onCommentView: (String, String, String) -> Unit,
    sourceId: Long,
    onAvatarClick: (String) -> Unit,
    isReplyEnabled: Boolean = false,
) {
    // remember has no keys, so the default count is read on the first composition only. A later
    // change to the value CommentViewModel returns is not seen until this call site leaves
    // composition and comes back.
    val defaultSubCommentExpandCount = remember { CommentViewModel.defaultSubCommentExpandCount() }
    // Without a root id nothing renders at all, not even the control row. The id is needed because
    // every reply is tied to it as rootId.
    val rootCommentId = rootComment.commentId ?: return
    // Replies that exist but are not yet shown. For example, replyCount 10 and shownCount 3 give
    // 7. If shownCount is larger than replyCount, as in 5 against 4, the value is clamped to 0
    // instead of going negative.
    val remainingUnloaded = (rootComment.replyCount - shownCount).coerceAtLeast(0)
    // Either signal is enough to offer expansion. With hasMoreReplies false, replyCount 10 and
    // shownCount 10, canExpand is false. With hasMoreReplies true and the same counts, it is true.
    val canExpand = hasMoreReplies || remainingUnloaded > 0
    // Both conditions must be above the default. With a default of 3, five replies and shownCount
    // 5 allow collapsing. Five replies with shownCount 3 do not.
    val canCollapse = replies.size > defaultSubCommentExpandCount && shownCount > defaultSubCommentExpandCount
    // The check comes after the derived values but before any layout. An empty list with
    // hasMoreReplies true still renders, showing only the expand row. An empty list with neither
    // flag renders nothing, even while isLoading is true.
    if (replies.isEmpty() && !hasMoreReplies) return

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Replies render in list order. Each reply gets its own Box and its own position callback.
        replies.forEach { reply ->
            // Replies without any id are skipped
            val cKey = reply.commentId ?: reply.localCommentId
            if (cKey != null) {
                // positionInParent is measured within this Column, so y plus height is the reply's
                // bottom edge in pixels. For example, y 120.6 and height 80 give 200 after toInt
                // truncates. The callback can fire again on later layout passes.
                Box(Modifier.onGloballyPositioned {
                    val targetY = (it.positionInParent().y + it.size.height).toInt()
                    onPositioned?.invoke(cKey, targetY)
                }) {
                    // These lambdas capture the current reply, so ReplyItemView can report a
                    // reply, like or delete without passing the comment back itself. onReport is
                    // passed through unchanged.
                    ReplyItemView(
                        reply = reply,
                        rootId = rootCommentId,
                        onReplyAction = { entrance -> onReplyAction(reply, entrance) },
                        onLikeAction = { isLike -> onLikeAction(reply, isLike) },
                        onDelete = { onDelete(reply) },
                        onReport = onReport,
                        storyId = storyId,
                        trackingSource = userId,
                        currentPage = currentPage,
                        trackingExtra = source,
                        onRequestLogin = onRequestLogin,
                        onCommentView = onCommentView,
                        nowMillis = sourceId,
                        onAvatarClick = onAvatarClick,
                        canDelete = isReplyEnabled,
                    )
                }
            }
        }

        // 加载中、可展开或可折叠时渲染交互条
        if(isLoading || canExpand || canCollapse) {
            // The 52dp start padding lines the control row up with the reply content, not the
            // screen edge.
            Row(
                modifier = Modifier
                    .padding(start = 52.dp, end = 8.dp),
            ) {
                // The short divider appears only when a button can show. When loading with neither
                // flag set, the row holds only the loading text.
                if (canExpand || canCollapse) {
                    HorizontalDivider(
                        modifier = Modifier
                            .width(20.dp)
                            .align(Alignment.CenterVertically),
                        thickness = 0.5.dp,
                        color = AppTheme.colors.divider,
                    )
                }

                // 展开/折叠按钮/loading
                Box(modifier = Modifier.padding(horizontal = 8.dp)){
                    // Loading wins over every other state. While isLoading is true no button
                    // renders, even if canExpand or canCollapse is true.
                    if(isLoading){
                        Text(
                            text = stringResource(R.string.home_comment_loading),
                            color = AppTheme.colors.secondaryText,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }else if (canExpand && canCollapse) {
                        // Expand and collapse appear side by side, with expand first and a 16dp
                        // gap between them.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Row(
                                modifier = Modifier
                                    .debugTestTag("comment_expand_button")
                                    .padding(vertical = 8.dp)
                                    .debounceClick { onExpand() },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The label names a count only when remainingUnloaded is positive.
                                // When canExpand comes only from hasMoreReplies, for example
                                // replyCount 8 and shownCount 8, the generic label is used
                                // instead.
                                Text(
                                    text = if (remainingUnloaded > 0) {
                                        stringResource(R.string.home_comment_expand_replies, remainingUnloaded)
                                    } else {
                                        stringResource(R.string.home_comment_expand_more_replies)
                                    },
                                    color = AppTheme.colors.secondaryText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W500
                                )
                                Spacer(modifier = Modifier.width(2.dp))
                                Icon(
                                    painter = painterResource(HomeDrawableIds.home_icon_ai_creator_input_arrow_down),
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = AppTheme.colors.secondaryText
                                )
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            Row(
                                modifier = Modifier
                                    .debugTestTag("comment_collapse_button")
                                    .padding(vertical = 8.dp)
                                    .debounceClick { onCollapse() },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.home_comment_collapse),
                                    color = AppTheme.colors.secondaryText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W500
                                )
                                Spacer(modifier = Modifier.width(2.dp))
                                Icon(
                                    painter = painterResource(HomeDrawableIds.home_icon_arrow_up),
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = AppTheme.colors.secondaryText
                                )
                            }
                        }
                    } else if (canExpand) {
                        // Expand only, because canCollapse is false. The label rule is the same as
                        // in the combined row.
                        Row(
                            modifier = Modifier
                                .debugTestTag("comment_expand_button")
                                .padding(vertical = 8.dp)
                                .debounceClick { onExpand() },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // With replyCount 6 and shownCount 3 the label is given 3. With a gap
                            // of 0, the generic more-replies string is used.
                            Text(
                                text = if (remainingUnloaded > 0) {
                                    stringResource(R.string.home_comment_expand_replies, remainingUnloaded)
                                } else {
                                    stringResource(R.string.home_comment_expand_more_replies)
                                },
                                color = AppTheme.colors.secondaryText,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500,
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Icon(
                                painter = painterResource(HomeDrawableIds.home_icon_ai_creator_input_arrow_down),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = AppTheme.colors.secondaryText,
                            )
                        }
                    } else if (canCollapse) {
                        // Collapse only. This is reached when every reply counted by replyCount is
                        // shown, hasMoreReplies is false, and the visible list is longer than the
                        // default.
                        Row(
                            modifier = Modifier
                                .debugTestTag("comment_collapse_button")
                                .padding(vertical = 8.dp)
                                .debounceClick { onCollapse() },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The collapse label takes no count, because collapsing goes back to
                            // the caller's own default size through onCollapse.
                            Text(
                                text = stringResource(R.string.home_comment_collapse),
                                color = AppTheme.colors.secondaryText,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500,
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Icon(
                                painter = painterResource(HomeDrawableIds.home_icon_arrow_up),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = AppTheme.colors.secondaryText,
                            )
                        }
                    }
                }
            }
        }
    }
}
