/*
 * Renders an editor where each storyboard page's text can be changed, keeping the draft in
 * ShowcaseViewModel and saving it through viewModel.saveCharacter. The view model is initialized
 * once per instanceId, and its uiFlow drives the page list, draft texts, saving flag and error
 * message. Each field reports edits back by page key. The back path and the done button both
 * branch on whether a draft exists and whether a save is running. The small internal functions at
 * the end compute the bottom inset, the done action, the toast text and the padded cursor
 * rectangle, so that logic stays independent of Compose.
 */
package app.ui.state

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import analytics.AppLogEventBuilder
import analytics.rememberPageTracker
import app.screen.AppThemeScreen
import app.swipe.anim.CommonHorizontalOverlay
import kert.AppTheme
import app.widget.WhiteLiquidIcon
import app.compose2.debounceClick
import compose.widget.SafeBasicTextField
import drawable.CommonIcons
import app.toast.ToastUtils
import zendario.ui.KeyboardShowTrackingEffect
import app.zendario.form.toPageKey
import app.content.type.StoryboardEditInitParam

/**
 * Written as the "status" value into every map that buildStoryboardEditTrackingParams returns.
 */
private const val STORYBOARD_EDIT_TRACKING_STATUS = "storyboard_edit"

/**
 * 编辑分镜文本页面。
 */
@Suppress("LongMethod")
@Composable
fun StoryboardEditScreen(
    initParam: StoryboardEditInitParam,
    onNavigateBack: () -> Unit,
    viewModel: ShowcaseViewModel = viewModel()
) {
    // Keyed on instanceId, so the page tracker's callback keeps returning the same map until a
    // different instance is opened; this variant leaves out current_page.
    val trackingParams = remember(initParam.instanceId) {
        buildStoryboardEditTrackingParams(
            creatorTrackingParams = initParam.creatorTrackingParams,
            includeKeyboardPageName = false
        )
    }
    val pageTracker = rememberPageTracker(
        pageName = "global_chat_storyboard_edit",
        source = initParam.source,
        pageCallback = { trackingParams }
    )
    val uiState by viewModel.uiFlow.collectAsState()
    var showDiscardDialog by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Bottom IME inset in pixels, which is 0 while the keyboard is hidden; it is read on every
    // composition, so it follows the keyboard as it opens and closes.
    val bottomImeInset = WindowInsets.ime.getBottom(density)

    // The effect receives whether the keyboard is showing; the reported keyboard_show event uses
    // the variant of the tracking map that includes current_page.
    KeyboardShowTrackingEffect(bottomImeInset > 0) {
        val event = AppLogEventBuilder.create("keyboard_show")
        event.putAll(
            buildStoryboardEditTrackingParams(
                creatorTrackingParams = initParam.creatorTrackingParams,
                includeKeyboardPageName = true
            )
        )
        event.report()
    }
    // Bottom padding in dp, taken from the larger of the two insets; e.g. IME 900 px and
    // navigation bar 120 px at density 3 give 300.dp, and with the keyboard hidden 120 px gives
    // 40.dp.
    val showBottomSafeSpace = with(density) {
        resolveStoryboardEditBottomInsetPx(
            bottomImeInset = bottomImeInset,
            bottomNavigationBarInset = WindowInsets.navigationBars.getBottom(density)
        ).toDp()
    }

    // Runs only when instanceId changes, so recomposition does not reset the draft.
    LaunchedEffect(initParam.instanceId) {
        viewModel.initialize(initParam)
    }
    // Keyed on the message itself, so the same error twice in a row shows no second toast; null or
    // blank messages show none.
    LaunchedEffect(uiState.errorMessage) {
        storyboardSaveFailureToastMessage(uiState.errorMessage)?.let { message ->
            ToastUtils.shortToast(message)
        }
    }

    // With unsaved edits and no save running, back opens the discard dialog; during a save it is
    // ignored; otherwise the screen closes.
    val onBackClick = {
        when {
            uiState.hasDraftChanges && !uiState.isSaving -> showDiscardDialog = true
            uiState.isSaving -> Unit
            else -> onNavigateBack()
        }
    }
    // 放弃修改弹窗显示时，返回键只关闭弹窗
    BackHandler(enabled = true) {
        // While the dialog is open, system back only closes it and never leaves the screen.
        if (showDiscardDialog) {
            showDiscardDialog = false
        } else {
            onBackClick()
        }
    }
    // The complete event is tracked before the action is resolved, so it is also reported when the
    // tap results in CLOSE.
    val onDoneClick = {
        pageTracker.trackEvent("complete", trackingParams)
        when (resolveStoryboardEditCompletionAction(uiState.isSaving, uiState.hasDraftChanges)) {
            StoryboardEditCompletionAction.DISABLED -> Unit
            StoryboardEditCompletionAction.CLOSE -> onNavigateBack()
            // The screen closes only inside the save callback, after onSaved has received the
            // updated pages.
            StoryboardEditCompletionAction.SAVE -> viewModel.saveCharacter {
                    updatedPages ->
                    initParam.onSaved(updatedPages)
                    onNavigateBack()
                }
        }
    }

    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            // Bottom padding keeps the fields above whichever is taller, the keyboard or the
            // navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .padding(bottom = showBottomSafeSpace),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StoryboardEditTopBar(
                    isSaving = uiState.isSaving,
                    onBackClick = onBackClick,
                    onDoneClick = onDoneClick
                )
                // weight(1f) gives the scrolling list all the height left under the top bar.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Order and count come from originalPages; draft text is looked up by page
                    // key, and a missing entry shows as an empty string.
                    uiState.originalPages.forEachIndexed { index, page ->
                        val pageKey = page.toPageKey(initParam.storyboardId)
                        // key(pageKey) keeps each field's remembered value, focus and layout tied
                        // to its page rather than to its position.
                        key(pageKey) {
                            // Passing the IME inset makes the field re-run its scroll whenever the
                            // keyboard height changes.
                            StoryboardPageTextField(
                                index = index,
                                text = uiState.draftTextByPageKey[pageKey].orEmpty(),
                                enabled = !uiState.isSaving,
                                cursorBringIntoViewExtraPx = bottomImeInset,
                                onValueChange = { text -> viewModel.updatePageText(pageKey, text) }
                            )
                        }
                    }
                }
            }
            if (showDiscardDialog) {
                // Cancel ("放弃") discards the draft and leaves; confirm and dismiss only close the
                // dialog.
                CommonHorizontalOverlay(
                    title = "放弃本次修改？",
                    message = AnnotatedString("未保存的分镜文本将不会保留。"),
                    cancelText = "放弃",
                    confirmText = "继续编辑",
                    isVisible = true,
                    onCancel = {
                        showDiscardDialog = false
                        onNavigateBack()
                    },
                    onConfirm = { showDiscardDialog = false },
                    onDismissAction = { showDiscardDialog = false }
                )
            }
        }
    }
}

/**
 * Copies the creator params, drops current_page and source, and overwrites status; e.g. {source=a,
 * current_page=b, x=1} becomes {x=1, status=storyboard_edit}, and with the flag also
 * current_page=global_chat_storyboard_edit.
 */
fun buildStoryboardEditTrackingParams(
    creatorTrackingParams: Map<String, Any>,
    includeKeyboardPageName: Boolean
): Map<String, Any> {
    return buildMap {
        putAll(creatorTrackingParams)
        remove("current_page")
        remove("source")
        put("status", STORYBOARD_EDIT_TRACKING_STATUS)
        if (includeKeyboardPageName) {
            put("current_page", "global_chat_storyboard_edit")
        }
    }
}

@Composable
private fun StoryboardEditTopBar(
    isSaving: Boolean,
    onBackClick: () -> Unit,
    onDoneClick: () -> Unit
) {
    // 44.dp bar with back on the left, the title centered and done on the right; both buttons
    // ignore taps while a save runs.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .size(44.dp)
                .debounceClick(enabled = !isSaving, onClick = { onBackClick() }),
            contentAlignment = Alignment.Center
        ) {
            WhiteLiquidIcon(iconRes = CommonIcons.commonBackIcon)
        }
        Text(
            text = "编辑分镜文本",
            modifier = Modifier.align(Alignment.Center),
            color = AppTheme.colors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 24.sp
        )
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 16.dp)
                .size(width = 64.dp, height = 36.dp)
                .background(
                    color = AppTheme.colors.primary,
                    shape = CircleShape
                )
                .debounceClick(enabled = !isSaving, onClick = { onDoneClick() }),
            contentAlignment = Alignment.Center
        ) {
            // While saving, a spinner replaces the label so the button keeps its size.
            if (isSaving) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = AppTheme.colors.accent,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = "完成",
                    color = AppTheme.colors.accent,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    lineHeight = 22.sp
                )
            }
        }
    }
}

@Composable
private fun StoryboardPageTextField(
    index: Int,
    text: String,
    enabled: Boolean,
    cursorBringIntoViewExtraPx: Int,
    onValueChange: (String) -> Unit
) {
    // Remembered without a key, so only the first text seeds it; later outside changes arrive
    // through the effect below.
    var fieldValue by remember { mutableStateOf(TextFieldValue(text = text)) }
    var isFocused by remember { mutableStateOf(false) }
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val density = LocalDensity.current
    val cursorVerticalPaddingPx = with(density) { 12.dp.toPx() }

    // Resyncs only when the parent's text differs, so echoes of this field's own edits keep the
    // cursor; a real replacement moves the cursor to offset 0.
    LaunchedEffect(text) {
        if (fieldValue.text != text) {
            fieldValue = TextFieldValue(text = text)
        }
    }
    // Re-runs on focus, keyboard height, text or selection changes, so the caret stays visible
    // while typing or moving it.
    LaunchedEffect(
        isFocused,
        cursorBringIntoViewExtraPx,
        fieldValue.text,
        fieldValue.selection
    ) {
        if (!isFocused) return@LaunchedEffect
        // Before the first layout pass there is no cursor position to measure, so nothing scrolls.
        val layoutResult = textLayoutResult ?: return@LaunchedEffect
        // The selection start is used as the caret, so with a range selected the scroll targets
        // its start.
        val cursorRect = layoutResult.getCursorRect(fieldValue.selection.start)
        bringIntoViewRequester.bringIntoView(
            resolveStoryboardCursorBringIntoViewRect(
                cursorRect = cursorRect,
                verticalPaddingPx = cursorVerticalPaddingPx
            )
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Titles are 1-based: index 0 shows page 1.
        Text(
            text = StoryboardTitles.storyboardPageTitle(index + 1),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 21.sp
        )
        // The local value is updated before the parent is told, so the resync effect then sees
        // matching text and leaves the selection alone.
        SafeBasicTextField(
            value = fieldValue,
            onValueChange = { nextValue ->
                fieldValue = nextValue
                onValueChange(nextValue.text)
            },
            modifier = Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState -> isFocused = focusState.isFocused },
            enabled = enabled,
            textStyle = TextStyle(
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 24.sp
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
            onTextLayout = { layoutResult ->
                textLayoutResult = layoutResult
            }
        )
    }
}

/**
 * 计算编辑分镜文本页的底部留白。
 *
 * 底部 inset 取 IME 与导航栏中的较大值。
 */
internal fun resolveStoryboardEditBottomInsetPx(
    bottomImeInset: Int,
    bottomNavigationBarInset: Int
): Int {
    // e.g. IME 0 and navigation bar 120 give 120; IME 900 gives 900.
    return maxOf(bottomImeInset, bottomNavigationBarInset)
}

/**
 * 计算编辑分镜文本页完成按钮的行为。
 *
 * 保存期间禁用完成按钮；存在草稿变化时触发保存，否则直接关闭编辑器。
 */
internal fun resolveStoryboardEditCompletionAction(
    isSaving: Boolean,
    hasDraft: Boolean
): StoryboardEditCompletionAction {
    // The saving check comes first, so an active save disables the button even when a draft
    // exists.
    return when {
        isSaving -> StoryboardEditCompletionAction.DISABLED
        hasDraft -> StoryboardEditCompletionAction.SAVE
        else -> StoryboardEditCompletionAction.CLOSE
    }
}

internal fun storyboardSaveFailureToastMessage(message: String?): String? {
    // e.g. null or "  " gives null, so no toast; "网络错误" is returned unchanged.
    return message?.takeUnless { it.isBlank() }
}

internal fun resolveStoryboardCursorBringIntoViewRect(
    cursorRect: Rect,
    verticalPaddingPx: Float
): Rect {
    // Grows the cursor rectangle vertically by the padding and clamps the top at 0; e.g. top 5,
    // bottom 29 and padding 36 (12.dp at density 3) give top 0 and bottom 65, with left and right
    // unchanged.
    return Rect(
        left = cursorRect.left,
        top = (cursorRect.top - verticalPaddingPx).coerceAtLeast(0f),
        right = cursorRect.right,
        bottom = cursorRect.bottom + verticalPaddingPx
    )
}
