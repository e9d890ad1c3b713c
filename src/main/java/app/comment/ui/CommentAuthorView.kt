/*
 * Renders the story author's own input as a row of the comment list and offers an action menu for
 * it, with two helpers that send the click analytics. CommentAuthorView keeps the fold state
 * locally (expanded flag, measured line count, overflow flag), keyed to the AuthorInfo, and
 * reports each fold change with the measured line count through onExpandToggle. Pointer input on
 * the row goes to a remembered CommentTapHandler built from the callbacks and ids.
 * AuthorActionMenu is a separate composable that the caller shows after onMenuClick. It gets its
 * own callbacks, and back closes it through onDismiss.
 */
package app.comment.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.AppLogEventBuilder
import app.comment.popup.CommentActionMenuOption
import app.comment.popup.CommentAvatarView
import app.comment.popup.Tag
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.moment.CommentAnalytics
import app.shadow.commonShadow
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import common.create
import kert.AppTheme

/**
 * The story author's own input, shown as the first row of the comment list: avatar, nickname with
 * the author tag, the original input (folded to [maxPreviewLines] lines) and its later edits.
 * A long press opens the author action menu through [onMenuClick] (login first when signed out).
 */
@Composable
fun CommentAuthorView(
    storyId: String,
    authorInfo: AuthorInfo,
    userId: String?,
    currentPage: String,
    authorId: String?,
    onRequestLogin: (String?) -> Unit,
    onAuthorInputSubmit: () -> Unit,
    onAuthorInputCancel: () -> Unit,
    onMenuClick: (AuthorInfo) -> Unit,
    showAuthorInput: Boolean,
    maxPreviewLines: Int,
    onExpandToggle: (Boolean, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Folding state belongs to this author block, so a different author starts folded again.
    var expanded by remember(authorInfo) { mutableStateOf(false) }
    // Filled from each layout of the input text, so it is the count under the maxLines in force at
    // that layout, and while folded it is capped at maxPreviewLines. Example: with maxPreviewLines
    // 3, a seven-line input gives 3 while folded. Tapping expand reports onExpandToggle(true, 3)
    // from that last layout. After the unfolded relayout the count becomes 7, so collapsing
    // reports (false, 7).
    var lineCount by remember(authorInfo) { mutableIntStateOf(0) }
    // Updated only from folded layouts, so an unfolded layout, which never overflows, does not
    // reset it.
    var hasOverflow by remember(authorInfo) { mutableStateOf(false) }
    // Rebuilt whenever the author, story, user, page or author id changes. Null user and author
    // ids are handed over as empty strings.
    val tapHandler = remember(authorInfo, storyId, userId, currentPage, authorId) {
        CommentTapHandler(
            { source -> onRequestLogin(source) },
            onMenuClick,
            authorInfo,
            storyId,
            userId.orEmpty(),
            currentPage,
            authorId.orEmpty(),
        )
    }
    // The handler object is the pointerInput key, so gesture handling restarts whenever the
    // remembered handler is rebuilt.
    Row(
        modifier = modifier
            .debugTestTag("comment_author_input_cell")
            .fillMaxWidth()
            .pointerInput(tapHandler, tapHandler)
            .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null authorAvatar passes a null model rather than calling getAvatarRes.
        CommentAvatarView(
            model = authorInfo.authorAvatar?.let { getAvatarRes(it) },
            modifier = Modifier.size(32.dp),
        )
        // Weight 1 gives this column all the width left after the 32 dp avatar and this column's 8
        // dp start padding.
        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
        ) {
            Row(
                modifier = Modifier.heightIn(min = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null nickname shows as empty text. One line with an ellipsis keeps the author
                // tag on the same row.
                Text(
                    text = authorInfo.authorNickname.orEmpty(),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Tag(
                    modifier = Modifier.padding(start = 4.dp),
                    textColor = AppTheme.colors.textSecondary,
                    backgroundColor = AppTheme.colors.backgroundHighlight,
                    text = stringResource(HomeStringIds.home_comment_author),
                )
            }
            // The input text is left out when the caller hides it; the header row stays.
            val originalInput = authorInfo.originalInput
            // A null or blank input also hides the edits below it, since they sit inside this
            // branch.
            if (showAuthorInput && !originalInput.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(2.dp))
                // Folded, the text is cut at maxPreviewLines with an ellipsis; unfolded,
                // Int.MAX_VALUE lifts the limit. Each layout pass updates lineCount and, while
                // folded, hasOverflow, and both feed the fold toggle below.
                Text(
                    text = originalInput,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = if (expanded) Int.MAX_VALUE else maxPreviewLines,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { result ->
                        lineCount = result.lineCount
                        if (!expanded) hasOverflow = result.hasVisualOverflow
                    },
                )
                val modifyInput = authorInfo.modifyInput
                // Later edits appear only when unfolded and non-blank, so a folded row shows the
                // original input alone.
                if (expanded && !modifyInput.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = modifyInput,
                        color = AppTheme.colors.textSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The timestamp row is shown even when the input is hidden or blank.
                Text(
                    text = CommentAnalytics.formatRelativeTime(authorInfo.createdAtStamp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                )
                // The fold toggle appears only when the text is cut, or once it has been unfolded.
                val hasEdits = !authorInfo.modifyInput.isNullOrBlank()
                // hasEdits also shows the toggle when the input fits within maxPreviewLines,
                // because the edits are visible only when unfolded. With showAuthorInput false no
                // toggle appears, whatever the text.
                if (showAuthorInput && (hasOverflow || hasEdits || expanded)) {
                    Text(
                        text = stringResource(
                            if (expanded) HomeStringIds.home_comment_collapse else HomeStringIds.home_comment_expand
                        ),
                        modifier = Modifier
                            .debugTestTag("comment_author_input_expand_button")
                            .padding(start = 12.dp)
                            .debounceClick {
                                // The flip comes first so that onExpandToggle receives the new
                                // state. lineCount still holds the value from the layout before
                                // this tap.
                                expanded = !expanded
                                onExpandToggle(expanded, lineCount)
                            },
                        color = AppTheme.colors.textSecondary,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}

/**
 * Menu for the author block: copying the project info is always offered, deleting the author
 * input only to the author. Back closes it through [onDismiss].
 */
@Composable
fun AuthorActionMenu(
    isAuthorSelf: Boolean,
    onCopyProjectInfo: () -> Unit,
    onDeleteAuthorInput: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Back is intercepted for as long as the menu stays in composition and only calls onDismiss.
    // Removing the menu is up to the caller.
    BackHandler(onBack = onDismiss)
    Column(
        modifier = modifier
            .width(176.dp)
            .commonShadow(24.dp)
            .background(AppTheme.colors.background, RoundedCornerShape(24.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The copy option has no condition and is always the first row.
        CommentActionMenuOption(
            icon = painterResource(HomeDrawableIds.home_icon_copy),
            iconTint = AppTheme.colors.text,
            text = stringResource(HomeStringIds.home_comment_copy),
            textColor = AppTheme.colors.text,
            testTag = "comment_author_copy_project_info_button",
            onClick = onCopyProjectInfo,
        )
        // The delete option is added only for the author, so everyone else sees a menu with one
        // option.
        if (isAuthorSelf) {
            CommentActionMenuOption(
                icon = painterResource(HomeDrawableIds.icon_delete_outlined),
                iconTint = AppTheme.colors.textSecondary,
                text = stringResource(HomeStringIds.home_comment_delete),
                textColor = AppTheme.colors.textSecondary,
                testTag = "comment_author_delete_input_button",
                onClick = onDeleteAuthorInput,
            )
        }
    }
}

/** Reports a click in the author block or its menu; blank story ids are dropped. */
internal fun trackAuthorActionMenu(
    storyId: String,
    userId: String?,
    currentPage: String,
    authorId: String?,
    clickName: String,
) {
    // Nothing is sent for a blank story id, since that id is the event's group_id.
    if (storyId.isBlank()) return
    AppLogEventBuilder.create("project_info_click", "group_id", storyId).apply {
        putString("author_id", authorId.orEmpty())
        // user_id is left out entirely for a null or blank user, while a null author id is still
        // sent as an empty author_id.
        userId?.takeIf { it.isNotBlank() }?.let { putString("user_id", it) }
        putString("current_page", currentPage)
        putString("click_name", clickName)
    }.send()
}

/** Reports that the author removed their input from the comment list. */
internal fun trackDeleteAuthorInput(storyId: String, currentPage: String) {
    // Sends the same event name and group_id as trackAuthorActionMenu, told apart by the fixed
    // click_name. No user or author id is attached.
    if (storyId.isBlank()) return
    AppLogEventBuilder.create("project_info_click", "group_id", storyId).apply {
        putString("current_page", currentPage)
        putString("click_name", "delete_author_input")
    }.send()
}
