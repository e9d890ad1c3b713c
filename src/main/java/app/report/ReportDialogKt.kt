package app.report

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.home.R
import com.callelor.moment.home.page.home.feed.dialog.ReportItem
import compose.widget.BottomButton
import compose.widget.FullScreenDialog
import compose.widget.LoadingIcon
import compose.widget.SafeBasicTextField
import compose.widget.TitleBar
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import drawable.CommonIcons
import drawable.Dimens
import feed.compose.SettingRadioItem
import icons.closePainter
import lacp.LogUtils
import kert.AppTheme
import kotlinx.coroutines.launch

@Composable
private fun CopyrightReportInput(
    initialContact: String,
    initialContent: String,
    showRequired: Boolean,
    onContactChange: (String) -> Unit,
    onContentChange: (String) -> Unit,
    onClose: () -> Unit,
) {
    // Seeded once from initialContact because remember has no key, so a later change to
    // initialContact does not reset the field while this form stays in composition. Holding a
    // TextFieldValue instead of a String keeps the cursor and selection across edits.
    var contact by remember { mutableStateOf(TextFieldValue(initialContact)) }
    var content by remember { mutableStateOf(TextFieldValue(initialContent)) }
    // Errors appear only after the caller sets showRequired, so an untouched form shows none. For
    // example, showRequired true with contact "  " makes emailError true, because isBlank treats
    // whitespace-only text as empty.
    val emailError = showRequired && contact.text.isBlank()
    val contentError = showRequired && content.text.isBlank()
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the width left over, which pushes the close button to
            // the end of the row.
            Text(
                text = stringResource(R.string.home_report_reason_required),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .background(AppTheme.colors.surface, CircleShape)
                    .debounceClick { onClose() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = stringResource(R.string.home_feed_report_close),
                    modifier = Modifier.size(16.dp),
                    colorFilter = tint(AppTheme.colors.textPrimary)
                )
            }
        }
        // The field and its placeholder are stacked in one Box aligned CenterStart, so the hint
        // sits exactly where typed text will appear.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .then(
                    if (showRequired && emailError) {
                        // The border is added only while the contact error holds; otherwise the
                        // bare Modifier adds nothing to the chain.
                        Modifier.border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp))
                    } else {
                        Modifier
                    }
                )
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            SafeBasicTextField(
                value = contact,
                onValueChange = {
                    contact = it
                    onContactChange(it.text)
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 28.sp
                ),
                singleLine = true
            )
            // The placeholder follows the local text rather than initialContact, so it disappears
            // as soon as the first character is typed.
            if (contact.text.isEmpty()) {
                Text(
                    text = stringResource(R.string.home_feedback_email_hint),
                    style = TextStyle(
                        color = AppTheme.colors.hint,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 28.sp
                    )
                )
            }
        }
        // The message sits under the contact field, indented to line up with the text inside the
        // rounded box.
        if (showRequired && emailError) {
            Text(
                text = stringResource(R.string.home_report_email_empty),
                modifier = Modifier.padding(start = 16.dp),
                color = AppTheme.colors.border,
                fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The box grows with its content, staying between 48.dp and 120.dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp, max = 120.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .then(
                    if (showRequired && contentError) {
                        Modifier.border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp))
                    } else {
                        Modifier
                    }
                )
                .padding(start = 16.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Input longer than 120 characters is cut to its first 120, and the cursor is moved to
            // the end. For example, pasting 130 characters into an empty field keeps characters 1
            // to 120 with the selection at 120. When nothing is cut, the incoming value is kept as
            // is, including its own selection. The parent only ever receives the capped text.
            SafeBasicTextField(
                value = content,
                onValueChange = { value ->
                    val safe = if (value.text.length <= 120) value.text else value.text.take(120)
                    content = if (safe == value.text) value else value.copy(
                        text = safe,
                        selection = TextRange(safe.length)
                    )
                    onContentChange(safe)
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 28.sp
                )
            )
            // Like the contact hint, this one is driven by the local text, so it reappears only
            // when the field is emptied again.
            if (content.text.isEmpty()) {
                Text(
                    text = stringResource(R.string.home_report_desc_placeholder),
                    style = TextStyle(
                        color = AppTheme.colors.hint,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 28.sp
                    )
                )
            }
        }
        // Shown under the description box while showRequired is set and the description is blank.
        if (showRequired && contentError) {
            Text(
                text = stringResource(R.string.home_report_desc_empty),
                modifier = Modifier.padding(start = 16.dp),
                color = AppTheme.colors.border,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Renders the free-text description panel: a title row with a close button and one multi-line
 * field capped at 120 characters. The field grows from 48.dp to 170.dp tall. Its text is seeded
 * once from initialDescription, and each change is passed to onDescriptionChange after capping.
 */
@Composable
private fun ReportDescriptionInput(
    initialDescription: String,
    onDescriptionChange: (String) -> Unit,
    onClose: () -> Unit,
) {
    // remember has no key, so reopening with a different initialDescription takes effect only when
    // this panel enters composition again.
    var description by remember { mutableStateOf(TextFieldValue(initialDescription)) }
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.home_feed_report_description_title),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .debugTestTag("report_description_close_button")
                    .background(AppTheme.colors.surface, CircleShape)
                    .debounceClick { onClose() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = stringResource(R.string.home_feed_report_close),
                    modifier = Modifier.size(16.dp),
                    colorFilter = tint(AppTheme.colors.textPrimary)
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp, max = 170.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .padding(start = 16.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            SafeBasicTextField(
                value = description,
                onValueChange = { value ->
                    val safe = if (value.text.length <= 120) value.text else value.text.take(120)
                    description = if (safe == value.text) value else value.copy(
                        text = safe,
                        selection = TextRange(safe.length)
                    )
                    onDescriptionChange(safe)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .debugTestTag("report_description_textview"),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 28.sp
                )
            )
            // The placeholder overlays the empty field in the same Box and disappears once any
            // text is entered.
            if (description.text.isEmpty()) {
                Text(
                    text = stringResource(R.string.home_feed_report_description_placeholder),
                    style = TextStyle(
                        color = AppTheme.colors.hint,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 28.sp
                    )
                )
            }
        }
    }
}

/**
 * Entry point for reporting. It takes ids for the story, comment, parent comment and author, plus
 * the page and request id used for analytics. onReport, onReportSubmitted and onDismiss are handed
 * to the view model when options load. onDismiss is also wired directly to back press, outside
 * taps and the title bar icon.
 */
@Composable
fun ReportDialog(
    storyId: String? = null,
    commentId: String? = null,
    reportLevel: String? = null,
    parentCommentId: String? = null,
    authorId: String? = null,
    isUserReport: Boolean = false,
    isAuthorInput: Boolean = false,
    currentPage: String,
    reqId: String? = null,
    onReport: ((ReportItem, String) -> Unit)? = null,
    onReportSubmitted: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so it can
    // outlive this dialog; this is why report state is cleared explicitly on dispose.
    val viewModel: ReportViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // Runs in the composition's coroutine scope. Focus is cleared before the view model closes the
    // panel, so the text field loses focus before its panel goes away.
    val closeInput: () -> Unit = {
        scope.launch {
            focusManager.clearFocus()
            viewModel.closeInputPanel()
        }
    }
    // Author input wins over comment, comment over user; a user report reports the author.
    val reportTarget = remember(storyId, authorId, commentId, isUserReport, isAuthorInput) {
        // For example, isUserReport true with an authorId of "" and no commentId falls through to
        // STORY, because a blank author id fails the USER check.
        when {
            isAuthorInput -> ReportTarget.AUTHOR_INPUT
            !commentId.isNullOrBlank() -> ReportTarget.COMMENT
            isUserReport && !authorId.isNullOrBlank() -> ReportTarget.USER
            else -> ReportTarget.STORY
        }
    }
    // Keeps the same instance across recompositions, so the LaunchedEffect keyed on it restarts
    // only when one of these inputs changes. storyId is stored as groupId and reportLevel as
    // commentType.
    val trackInfo = remember(currentPage, reqId, storyId, authorId, commentId, reportLevel, parentCommentId) {
        ReportAnalyticsContext(
            authorId = authorId,
            currentPage = currentPage,
            reqId = reqId,
            groupId = storyId,
            commentType = reportLevel,
            commentId = commentId,
            parentCommentId = parentCommentId,
        )
    }
    // Reloads whenever a key changes. The callbacks are not keys, so the view model keeps the ones
    // from the last load.
    LaunchedEffect(storyId, authorId, commentId, trackInfo, reportTarget) {
        viewModel.loadReportOptions(
            trackInfo,
            reportTarget,
            storyId,
            commentId,
            authorId,
            onDismiss,
            onReport,
            onReportSubmitted,
        )
    }
    // Keyed on Unit, so it is set up once. clearReportState runs only when the dialog leaves
    // composition, not when its arguments change.
    DisposableEffect(Unit) {
        onDispose { viewModel.clearReportState() }
    }
    // The user section is listed only for a story report with an author, or a user report.
    val userId = if (reportTarget == ReportTarget.USER || reportTarget == ReportTarget.STORY) authorId else null
    // Modes are read from uiState.reportMode, a TargetKind, rather than from the local
    // reportTarget, so what is drawn follows what the view model has loaded.
    val isCommentMode = uiState.reportMode == TargetKind.COMMENT
    val isAuthorInputMode = uiState.reportMode == TargetKind.AUTHOR_INPUT
    val isStoryOrUserMode = uiState.reportMode == TargetKind.STORY || uiState.reportMode == TargetKind.USER
    // Decides whether the bottom panel and submit button are drawn at all. Comment and
    // author-input modes both look only at commentReportItems. In any other mode, one non-empty
    // list is enough; for example, no story items but two user items still counts as having items.
    val hasReportItems = !when {
        isCommentMode -> uiState.commentReportItems.isEmpty()
        isAuthorInputMode -> uiState.commentReportItems.isEmpty()
        else -> uiState.obtaToItems.isEmpty() && uiState.userReportItems.isEmpty()
    }
    // Any selected item that requires an email switches submission to the form rule, whichever
    // section the item came from.
    val requiresEmail = uiState.storySelectedItem?.requiresEmail == true ||
        uiState.userSelectedItem?.requiresEmail == true ||
        uiState.commentSelectedItem?.requiresEmail == true
    // Set only by a rejected submit tap and cleared by an accepted one. It feeds showRequired, so
    // field errors show from the first failed attempt onward.
    var showInputError by remember { mutableStateOf(false) }
    // Branches are tried in order, so the email rule overrides the plain selection checks in every
    // mode. For example, in story mode with userId "a1" and only a user item selected (none
    // requiring email), the userId branch yields true. With userId null, the same selection falls
    // to else and yields false.
    val canSubmit = when {
        isCommentMode && requiresEmail ->
            uiState.reportEmail.isNotBlank() && uiState.reportDescription.isNotBlank()
        isCommentMode -> uiState.commentSelectedItem != null
        isAuthorInputMode && requiresEmail ->
            uiState.reportEmail.isNotBlank() && uiState.reportDescription.isNotBlank()
        isAuthorInputMode -> uiState.commentSelectedItem != null
        requiresEmail ->
            uiState.reportEmail.isNotBlank() && uiState.reportDescription.isNotBlank()
        userId != null -> uiState.storySelectedItem != null || uiState.userSelectedItem != null
        else -> uiState.storySelectedItem != null
    }
    // Needs both one of the three known modes and a request from state for an input panel. While
    // reportMode matches none of them, the panel flags are ignored.
    val showOverlay = (isStoryOrUserMode || isCommentMode || isAuthorInputMode) &&
        (uiState.showDescriptionInput || uiState.showCopyrightForm)
    // Logs on every recomposition of the dialog, not only when these values change.
    LogUtils.d(
        "ReportDialog",
        "showOverlay=$showOverlay, reportMode=${uiState.reportMode}, isCommentMode=$isCommentMode, " +
            "showDescriptionInput=${uiState.showDescriptionInput}, showCopyrightForm=${uiState.showCopyrightForm}"
    )
    // Back press, outside taps and the title bar icon all call onDismiss directly; none of these
    // paths checks isSubmitting.
    FullScreenDialog(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        onDismissRequest = onDismiss,
    ) {
        // Children are drawn in order: the page column, then the mask, then the bottom panel. The
        // panel therefore sits above the mask, and the mask above the list.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
                    .statusBarsPadding()
            ) {
                TitleBar(
                    title = stringResource(R.string.home_feed_report),
                    icon = CommonIcons.commonBackIcon,
                    onIconClick = onDismiss,
                )
                // weight(1f) gives the option area all the height under the title bar. The bottom
                // panel overlays this area instead of taking space from it, which is why the lists
                // pad their bottom.
                Box(modifier = Modifier.weight(1f)) {
                    // Loading takes priority over every mode. After it come comment mode,
                    // author-input mode, the empty story-and-user case, and finally the
                    // two-section list.
                    if (uiState.isLoading) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            LoadingIcon(tint = AppTheme.colors.textPrimary)
                        }
                    } else if (uiState.reportMode == TargetKind.COMMENT) {
                        if (uiState.commentReportItems.isEmpty()) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text(
                                    text = stringResource(R.string.home_feed_no_report_options),
                                    color = AppTheme.colors.textSecondary,
                                    fontSize = 16.sp
                                )
                            }
                        } else {
                            ReportItemsList(
                                title = stringResource(R.string.home_feed_report_comment),
                                reportItems = uiState.commentReportItems,
                                selectedType = uiState.commentSelectedItem?.reportType,
                                onItemClick = { viewModel.selectItem(it) },
                            )
                        }
                    } else if (uiState.reportMode == TargetKind.AUTHOR_INPUT) {
                        if (uiState.commentReportItems.isEmpty()) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                Text(
                                    text = stringResource(R.string.home_feed_no_report_options),
                                    color = AppTheme.colors.textSecondary,
                                    fontSize = 16.sp
                                )
                            }
                        } else {
                            // Same list as comment mode, but with no header, since title stays
                            // null.
                            ReportItemsList(
                                reportItems = uiState.commentReportItems,
                                selectedType = uiState.commentSelectedItem?.reportType,
                                onItemClick = { viewModel.selectItem(it) },
                            )
                        }
                    } else if (uiState.obtaToItems.isEmpty() && uiState.userReportItems.isEmpty()) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                text = stringResource(R.string.home_feed_no_report_options),
                                color = AppTheme.colors.textSecondary,
                                fontSize = 16.sp
                            )
                        }
                    } else {
                        // The bottom inset is in dp; when the navigation bar takes no space it is
                        // 0.dp, leaving 24.dp plus the button height.
                        val navigationBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                        // Keeps the last options clear of the submit button and the navigation bar.
                        val listBottomPadding = remember(navigationBarBottom) {
                            24.dp + (Dimens.commonBottomButtonHeight + navigationBarBottom)
                        }
                        // The test tag depends on the local reportTarget, while the choice of this
                        // branch depends on the view model's mode.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .debugTestTag(
                                    if (reportTarget == ReportTarget.COMMENT) {
                                        "report_comment_options_tableview"
                                    } else {
                                        "report_options_tableview"
                                    }
                                )
                                .padding(horizontal = 18.dp),
                            contentPadding = PaddingValues(bottom = listBottomPadding),
                        ) {
                            if (uiState.obtaToItems.isNotEmpty()) {
                                item {
                                    Text(
                                        text = stringResource(R.string.home_feed_report_story),
                                        modifier = Modifier
                                            .padding(top = 12.dp, bottom = 8.dp)
                                            .offset(x = 20.dp),
                                        color = AppTheme.colors.textSecondary,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.W500
                                    )
                                }
                                // The list is captured once, so first() and last() are compared
                                // against the same list that items() iterates.
                                val obtaToItems = uiState.obtaToItems
                                // Keys are prefixed story_ and user_ so that a reportType present
                                // in both sections still gets two distinct keys, which LazyColumn
                                // requires.
                                items(obtaToItems, key = { item -> "story_${item.reportType}" }) { item ->
                                    ReportItemView(
                                        item = item,
                                        selected = uiState.storySelectedItem?.reportType == item.reportType,
                                        isFirst = item == obtaToItems.first(),
                                        isLast = item == obtaToItems.last(),
                                        onClick = { viewModel.selectItem(item) },
                                    )
                                }
                            }
                            // userId is null for comment and author-input targets, so even a
                            // non-empty user list stays hidden for them.
                            if (uiState.userReportItems.isNotEmpty() && userId != null) {
                                item {
                                    Text(
                                        text = stringResource(R.string.home_feed_report_user),
                                        modifier = Modifier
                                            .padding(top = 12.dp, bottom = 8.dp)
                                            .offset(x = 20.dp),
                                        color = AppTheme.colors.textSecondary,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.W500
                                    )
                                }
                                val userReportItems = uiState.userReportItems
                                items(userReportItems, key = { item -> "user_${item.reportType}" }) { item ->
                                    ReportItemView(
                                        item = item,
                                        selected = uiState.userSelectedItem?.reportType == item.reportType,
                                        isFirst = item == userReportItems.first(),
                                        isLast = item == userReportItems.last(),
                                        onClick = { viewModel.selectItem(item) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The mask covers the whole dialog, including the title bar. Tapping it runs
            // closeInput instead of dismissing the dialog.
            if (showOverlay) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.mask)
                        .debounceClick { closeInput() }
                )
            }
            // When there are no options, the panel is not drawn, and neither is its submit button.
            if (hasReportItems) {
                // imePadding followed by navigationBarsPadding lifts the panel's content above the
                // keyboard and the navigation bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .then(
                            if (showOverlay) {
                                // While an input is open, the panel gets rounded top corners on
                                // panelBackground; otherwise it blends into the page with a flat
                                // background.
                                Modifier.background(
                                    AppTheme.colors.panelBackground,
                                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
                                )
                            } else {
                                Modifier.background(AppTheme.colors.background, RoundedCornerShape(0.dp))
                            }
                        )
                        // Swallows taps so they don't reach the list behind the panel.
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {}
                        .imePadding()
                        .navigationBarsPadding()
                ) {
                    if (showOverlay) {
                        if (uiState.showCopyrightForm) {
                            // Initial values come from view model state each time the form enters
                            // composition, so reopening it shows previously typed text unless that
                            // state was cleared.
                            CopyrightReportInput(
                                initialContact = uiState.reportEmail,
                                initialContent = uiState.reportDescription,
                                showRequired = showInputError,
                                onContactChange = { viewModel.updateEmail(it) },
                                onContentChange = { viewModel.updateDescription(it) },
                                onClose = closeInput,
                            )
                        } else {
                            ReportDescriptionInput(
                                initialDescription = uiState.reportDescription,
                                onDescriptionChange = { viewModel.updateDescription(it) },
                                onClose = closeInput,
                            )
                        }
                    }
                    // primary is derived from canSubmit and isSubmitting. The tap handler itself
                    // re-checks only the email and description rule. For example, with
                    // requiresEmail, an email filled in and a blank description, it sets
                    // showInputError and skips submitReport.
                    BottomButton(
                        modifier = Modifier
                            .debugTestTag("report_panel_submit_button")
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        primary = canSubmit && !uiState.isSubmitting,
                        buttonText = stringResource(R.string.home_feed_report_submit),
                        onClick = {
                            if (requiresEmail &&
                                (uiState.reportEmail.isBlank() || uiState.reportDescription.isBlank())
                            ) {
                                showInputError = true
                            } else {
                                showInputError = false
                                viewModel.submitReport()
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Shows a one-section option list with an optional header, marking the item whose reportType
 * equals selectedType. Its bottom padding follows the same rule as the two-section list, so the
 * last option stays clear of the panel.
 */
@Composable
private fun ReportItemsList(
    title: String? = null,
    reportItems: List<ReportItem>,
    selectedType: String?,
    onItemClick: (ReportItem) -> Unit,
) {
    val navigationBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val listBottomPadding = remember(navigationBarBottom) {
        24.dp + (Dimens.commonBottomButtonHeight + navigationBarBottom)
    }
    LazyColumn(
        modifier = Modifier
            .debugTestTag("report_comment_options_tableview")
            .fillMaxSize()
            .padding(horizontal = 18.dp),
        contentPadding = PaddingValues(bottom = listBottomPadding),
    ) {
        // The header item is added only when title is non-null and not blank.
        title?.takeIf { it.isNotBlank() }?.let { header ->
            item {
                Text(
                    text = header,
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 8.dp)
                        .offset(x = 20.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
        // Keys are reportType alone, so each reportType must appear only once in the list;
        // LazyColumn rejects duplicate keys.
        items(reportItems, key = { item -> item.reportType }) { item ->
            ReportItemView(
                item = item,
                selected = item.reportType == selectedType,
                isFirst = item == reportItems.first(),
                isLast = item == reportItems.last(),
                onClick = { onItemClick(item) },
            )
        }
    }
}

/**
 * Draws one option as a slice of a grouped card. The first item gets rounded top corners and an
 * 18.dp top margin, and the last gets rounded bottom corners and an 18.dp bottom margin. A lone
 * item is both first and last, so all four corners are rounded and no divider is drawn.
 */
@Composable
internal fun ReportItemView(
    item: ReportItem,
    selected: Boolean,
    isFirst: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
) {
    // Padding comes before background, so the 18.dp margins lie outside the coloured card.
    Column(
        modifier = Modifier
            .padding(top = if (isFirst) 18.dp else 0.dp, bottom = if (isLast) 18.dp else 0.dp)
            .background(
                AppTheme.colors.surface,
                RoundedCornerShape(
                    topStart = if (isFirst) 20.dp else 0.dp,
                    topEnd = if (isFirst) 20.dp else 0.dp,
                    bottomEnd = if (isLast) 20.dp else 0.dp,
                    bottomStart = if (isLast) 20.dp else 0.dp,
                )
            )
    ) {
        // The test tag joins report_option_ with the item's reportType, and every row is a fixed
        // 56.dp tall.
        SettingRadioItem(
            modifier = Modifier
                .debugTestTag("report_option_" + item.reportType)
                .height(56.dp),
            icon = 0,
            title = item.reportDesc,
            onClick = onClick,
            selected = selected,
        )
        // Dividers appear only between rows. They are drawn in the page background colour and
        // inset 20.dp at the start and 16.dp at the end, so the rows look separated by a thin gap.
        if (!isLast) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 20.dp, end = 16.dp),
                thickness = 0.5.dp,
                color = AppTheme.colors.background
            )
        }
    }
}
