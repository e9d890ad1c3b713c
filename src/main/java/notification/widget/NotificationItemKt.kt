/*
 * Renders one row of a notification list: a 56dp avatar with an optional like badge, a title, a
 * body ending in a timestamp, and an optional thumbnail. The body is laid out twice. First a
 * transparent measuring Text runs and its layout callback writes a trimmed body into remembered
 * state. The visible Text then reads that state, so the timestamp follows the body within two
 * lines. Clicks are debounced, and a row click is tracked before the caller's handler runs.
 */
package notification.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.push.NotificationData
import com.callelor.moment.common.bean.push.NotificationType
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds

import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import app.notification3.NotificationTracker
import app.home.time.TimeFormatter
import drawable.CommonIcons
import drawable.avatarBorder
import jwra.rememberOverlayIndication

/**
 * testTag marks the whole row. referenceTime is passed with createdTs to the time formatter and
 * also keys the remembered timestamp.
 */
@Composable
fun NotificationItem(
    testTag: String,
    notificationData: NotificationData,
    onItemClick: () -> Unit,
    onAvatarClick: () -> Unit,
    modifier: Modifier = Modifier,
    referenceTime: Long = 0L
) {
    // Controls both the avatar/title click handling and which fallback icon the avatar uses.
    val showUserAvatar = notificationData.showUserAvatar()

    // The tracking call runs before onItemClick. The interaction source is remembered so the press
    // overlay survives recomposition.
    val bodyModifier = modifier
        .fillMaxWidth()
        .debugTestTag(testTag)
        .debounceClick(
            interactionSource = remember { MutableInteractionSource() },
            indication = rememberOverlayIndication(),
            onClick = {
                NotificationTracker.trackNotificationClick(notificationData)
                onItemClick()
            }
        )

    Row(
        modifier = bodyModifier
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 1. Avatar
        ConstraintLayout(
            modifier = Modifier
                .size(56.dp)
                .then(
                    if (showUserAvatar) {
                        // This inner clickable consumes the tap, so touching the avatar calls
                        // onAvatarClick instead of the row click.
                        Modifier.debounceClick(onClick = onAvatarClick)
                    } else {
                        Modifier
                    }
                )
        ) {
            // The avatar fills the 56dp box and the badge is pinned to its bottom-end corner,
            // overlapping it.
            val (avatar, badge) = createRefs()

            // The same painter serves while loading and on failure: the default avatar for user
            // notifications, the activity icon otherwise.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(notificationData.avatarUrl),
                contentDescription = "Avatar",
                modifier = Modifier
                    .constrainAs(avatar) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                    .fillMaxSize()
                    .clip(CircleShape)
                    .avatarBorder()
                    .background(AppTheme.colors.backgroundGhost),
                contentScale = ContentScale.Crop,
                placeholder = painterResource(if (showUserAvatar) CommonIcons.defaultAvatar else HomeDrawableIds.home_icon_notification_activity),
                error = painterResource(if (showUserAvatar) CommonIcons.defaultAvatar else HomeDrawableIds.home_icon_notification_activity)
            )

            // Only like and comment-like notifications get the badge.
            if (notificationData.notificationType in arrayOf(NotificationType.COMMENT_LIKE, NotificationType.LIKE)) {
                Box(
                    modifier = Modifier
                        .constrainAs(badge) {
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                        .background(AppTheme.colors.backgroundGhost, RoundedCornerShape(24.dp))
                        .size(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A 20dp accent circle with 4dp padding leaves a 12dp icon, ringed by the 24dp
                    // box behind it.
                    AsyncImage(
                        model = HomeDrawableIds.home_icon_feed_like,
                        contentDescription = "Avatar",
                        modifier = Modifier
                            .size(20.dp)
                            .background(AppTheme.colors.accent, RoundedCornerShape(20.dp))
                            .padding(4.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }

        // 2. Text Content Column
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Text(
                text = notificationData.title ?: "",
                modifier = Modifier.then(
                    if (showUserAvatar) {
                        // The title shares the avatar handler, so tapping the name opens the same
                        // target.
                        Modifier.debounceClick(onClick = onAvatarClick)
                    } else {
                        Modifier
                    }
                ),
                fontSize = 15.sp,
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.W500,
            )

            // Notification Body
            val body = notificationData.content ?: ""

            // 格式化时间
            val timeText = remember(notificationData.createdTs, referenceTime) {
                // A non-positive createdTs yields an empty string, which also drops the timestamp
                // span below.
                if (notificationData.createdTs > 0) {
                    " " + TimeFormatter.formatNotificationTime(notificationData.createdTs, referenceTime)
                } else {
                    ""
                }
            }

            // Holds the trimmed body from the measuring pass, where null means not yet measured.
            // Keying on body and timeText resets it, so changed content is measured again.
            val textLayoutResultState = remember(body, timeText) { mutableStateOf<String?>(null) }

            // Invisible measuring pass that decides where the body is cut before the timestamp
            if (textLayoutResultState.value == null) {
                // This Text is transparent but still laid out. While state is null it takes space
                // in the column, then leaves once onTextLayout stores a value. All of it is
                // measured at 15sp, while the visible timestamp uses 12sp.
                Text(
                    text = body + " " + timeText,
                    fontSize = 15.sp,
                    modifier = Modifier.alpha(0f).fillMaxWidth(),
                    maxLines = 2,
                    onTextLayout = { textLayoutResult ->
                        val clampedText = if (textLayoutResult.hasVisualOverflow) {
                            // Overflow means body plus time needs more than two lines. The end
                            // offset of line two marks how many characters fit.
                            val lastVisibleCharIndex = textLayoutResult.getLineEnd(1)
                            // Reserves room for the time at the end of line two. For example, if
                            // line two ends at 50 and timeText has 7 characters, extraSpace is 43.
                            val extraSpace = (lastVisibleCharIndex - timeText.length).coerceAtLeast(0)

                            if (extraSpace < body.length) {
                                // Continuing the example with a 60-character body, the first 42
                                // characters are kept, trailing spaces are trimmed and "... " is
                                // appended.
                                body.take((extraSpace - 1).coerceAtLeast(0)).trimEnd() + "... "
                            } else {
                                // The cut point lies past the body, so only the time overflowed
                                // and the body stays whole.
                                body + " "
                            }
                        } else {
                            // Without overflow, where line one ends decides whether the wrap split
                            // the timestamp.
                            val realLineEnd = textLayoutResult.getLineEnd(0)
                            if (textLayoutResult.lineCount >= 2) {
                                val startIndex = body.length + 1
                                // This is true when line one ends past the body and its separator
                                // but before the end of the full text. In other words, the wrap
                                // falls inside the timestamp. Example: a 20-character body, line
                                // one ending at 24, full length 30.
                                if (startIndex <= realLineEnd && realLineEnd < (body + " " + timeText).length) {
                                    // The newline moves the whole timestamp onto line two rather
                                    // than letting it break mid-way.
                                    body + "\n"
                                } else {
                                    // Here the wrap falls inside the body, so the time simply
                                    // follows it on line two.
                                    body + " "
                                }
                            } else {
                                body + " "
                            }
                        }
                        textLayoutResultState.value = clampedText
                    }
                )
            }

            Text(
                text = buildAnnotatedString {
                    // Body text first
                    pushStyle(SpanStyle(AppTheme.colors.textSecondary, fontSize = 15.sp))
                    // Until measuring finishes, the raw body is shown.
                    append(textLayoutResultState.value ?: body)
                    pop()

                    // Timestamp after, smaller font
                    if (timeText.isNotEmpty()) {
                        // A smaller tertiary-coloured span, skipped when the timestamp string is
                        // empty.
                        pushStyle(SpanStyle(AppTheme.colors.textTertiary, fontSize = 12.sp))
                        append(timeText)
                        pop()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
                maxLines = 2,
            )

        }

        // 3. Thumbnail Image
        if (!notificationData.imageUrl.isNullOrBlank()) {
            // Shown only for non-blank image URLs, at 37x56dp, the same height as the avatar.
            AsyncImage(
                model = OssUrlUtils.toDownloadUrl(notificationData.imageUrl),
                contentDescription = "Notification Image",
                modifier = Modifier
                    .width(37.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

@Preview
@Composable
fun NotificationItemPreview() {
    // The long content exercises the truncation path. A createdTs of 1000 is positive, so a
    // timestamp appears, formatted with the default referenceTime of 0.
    val notificationData = NotificationData(
        title = "momo",
        content = "\u8d5e\u4e86\u4f60\u7684\u6545\u4e8b\u4f60\u7684\u6545\u4e8b\u4f60\u4e8b\u4f60\u7684\u6545\u4e8b\u4e8b\u4f60\u7684\u6545\u4e8b\u4e8b\u4f60\u7684\u6545\u4e8b\u4e8b\u4f60\u7684\u6545\u4e8b\u7684",
        avatarUrl = "https://source.unsplash.com/random",
        createdTs = 1000,
    )

    NotificationItem(
        testTag = "notification_cell_preview",
        notificationData = notificationData,
        onItemClick = {},
        onAvatarClick = {},
    )
}
