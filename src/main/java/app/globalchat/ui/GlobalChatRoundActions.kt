/*
 * Renders the action row under a chat round from a RoundActionsUiState and sends taps back through
 * the caller's callbacks. When advice options are shown and the list is not empty, a
 * RoundOptionBar lists them. Otherwise buildGlobalChatRoundQuickActions builds regenerate, undo,
 * like and dislike buttons for a QuickActionBar. Every tap goes through runIfAvailable, which
 * decides whether the action runs. Undo does not act at once: it stores the anchor id in local
 * state, which opens a confirmation dialog whose confirm calls onRoundUndo and whose cancel calls
 * onUndoDismiss.
 */
package app.globalchat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.zendario.form.RoundActionsUiState
import app.zendario.keys.Reaction
import app.zendario.quickaction.AiGeneratePicQuickAction
import app.zendario.quickaction.AiGeneratePicQuickActionOption
import app.chat.ui.QuickActionBar
import app.chat.ui.RoundOptionBar
import kert.AppTheme
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.wss.AdviceItem
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import compose.widget.CommonHorizontalDialog
import compose.widget.StandardDialogButton

private const val TAG = "GlobalChatRoundActions"

@Composable
fun GlobalChatRoundActions(
    uiState: RoundActionsUiState?,
    modifier: Modifier = Modifier,
    contentAlpha: Float = 1f,
    onRoundRegenerate: (String) -> Unit,
    onRoundRegenerateOption: (String, AdviceItem) -> Unit,
    onRoundUndo: (String) -> Unit,
    onRoundLike: (String) -> Unit,
    onRoundDislike: (String, Boolean) -> Unit,
    onAnchorChanged: (String) -> Unit = {},
    onUndoDismiss: () -> Unit = {},
    onLockedClick: () -> Unit = {}
) {
    // A null state renders nothing at all, including the undo confirmation dialog, even if one was
    // open.
    if (uiState == null) {
        return
    }

    // Runs the action only while the round is interactive; a locked round reports the click instead.
    fun runIfAvailable(
        uiState: RoundActionsUiState,
        onLockedClick: () -> Unit,
        onAction: () -> Unit
    ) {
        // The checks run in a fixed order: a disabled round or a pending undo drops the tap
        // silently, so onLockedClick never fires for it. For example, enabled=true,
        // undoPending=false, locked=true calls only onLockedClick, while enabled=false,
        // locked=true calls nothing.
        if (uiState.enabled && !uiState.undoPending) {
            if (uiState.locked) {
                onLockedClick()
                return
            }
            onAction()
        }
    }

    val currentAnchorId = uiState.anchorId
    val showRoundActions = uiState.showRoundActions
    val showAdviceOptions = uiState.showAdviceOptions
    val adviceOptions = uiState.adviceOptions
    // Keyed on anchorId, so a confirmation still open for one anchor is discarded when the round's
    // anchor changes; null means no dialog is shown.
    var undoConfirmAnchorId by remember(uiState.anchorId) { mutableStateOf<String?>(null) }

    if (showRoundActions) {
        LaunchedEffect(
            currentAnchorId,
            uiState.roundKey,
            showRoundActions,
            showAdviceOptions,
            adviceOptions.size
        ) {
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (showRoundActions) {
            // Advice options replace the quick actions entirely. If showAdviceOptions is true but
            // the list is empty, the quick action bar is shown instead.
            if (showAdviceOptions && adviceOptions.isNotEmpty()) {
                RoundOptionBar(
                    actions = adviceOptions.map { option ->
                        AiGeneratePicQuickActionOption(
                            title = option.title,
                            iconResId = option.icon
                        )
                    },
                    enabled = uiState.enabled && !uiState.undoPending,
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(contentAlpha),
                    onClick = { index ->
                        val item = uiState.adviceOptions.getOrNull(index)
                        if (item != null) {
                            // The tapped index is resolved against the same adviceOptions list
                            // that built the bar. getOrNull turns an out-of-range index into an
                            // ignored tap rather than a crash.
                            runIfAvailable(
                                uiState = uiState,
                                onLockedClick = onLockedClick,
                                onAction = {
                                    onRoundRegenerateOption(uiState.anchorId, item)
                                }
                            )
                        }
                    }
                )
            } else {
                // Each button's tap is wrapped in the same gate as the option bar. The undo
                // handler only reports the anchor through onAnchorChanged and opens the
                // confirmation dialog; the undo itself waits for the dialog's confirm.
                val quickActions = buildGlobalChatRoundQuickActions(
                    uiState = uiState,
                    runAction = { action ->
                        runIfAvailable(uiState = uiState, onLockedClick = onLockedClick, onAction = action)
                    },
                    onRegenerate = { anchorId ->
                        onRoundRegenerate(anchorId)
                    },
                    onUndo = { anchorId ->
                        onAnchorChanged(anchorId)
                        undoConfirmAnchorId = anchorId
                    },
                    onLike = {
                        onRoundLike(uiState.anchorId)
                    },
                    onDislike = { anchorId, disliked ->
                        onRoundDislike(anchorId, disliked)
                    }
                )
                if (quickActions.isNotEmpty()) {
                    QuickActionBar(
                        actions = quickActions,
                        modifier = Modifier
                            .fillMaxWidth()
                            .alpha(contentAlpha)
                    )
                }
            }
        }
    }

    // The state is copied into a local val so the null check can narrow it, and so onConfirm uses
    // the anchor id that opened the dialog.
    val undoAnchorId = undoConfirmAnchorId
    if (undoAnchorId != null) {
        val title = stringResource(HomeStringIds.home_ai_undo_confirm_title)
        val message = AnnotatedString(stringResource(HomeStringIds.home_flavor_undo_confirm))
        val cancelText = stringResource(StringResIds.common_cancel)
        val confirmText = stringResource(HomeStringIds.home_ai_undo)
        // Test tags are set on copies of the standard buttons so UI tests can tell the two dialog
        // buttons apart.
        val cancelButton = StandardDialogButton.cancel().copy(testTag = "story_round_undo_cancel_button")
        val confirmButton = StandardDialogButton.confirm().copy(testTag = "story_round_undo_confirm_button")
        // Both handlers clear undoConfirmAnchorId, which removes the dialog on the next
        // recomposition. Confirm passes the stored anchor, not whatever uiState.anchorId is at
        // that moment.
        CommonHorizontalDialog(
            title = title,
            message = message,
            cancelText = cancelText,
            cancelButton = cancelButton,
            confirmText = confirmText,
            confirmButton = confirmButton,
            onCancel = {
                onUndoDismiss()
                undoConfirmAnchorId = null
            },
            onConfirm = {
                onRoundUndo(undoAnchorId)
                undoConfirmAnchorId = null
            }
        )
    }
}

/**
 * Buttons are added in a fixed order: regenerate, undo, like, dislike. Each one is included only
 * when its condition holds. The function reads stringResource and AppTheme, so it must run during
 * composition.
 */
@Composable
private fun buildGlobalChatRoundQuickActions(
    uiState: RoundActionsUiState,
    runAction: (() -> Unit) -> Unit,
    onRegenerate: (String) -> Unit,
    onUndo: (String) -> Unit,
    onLike: (String) -> Unit,
    onDislike: (String, Boolean) -> Unit
): List<AiGeneratePicQuickAction> {
    // All buttons share one enabled flag that matches the first check in runIfAvailable, so
    // disabled buttons are exactly the ones whose taps would be dropped. locked is not part of
    // this flag: a locked round's buttons look enabled, and their taps go to onLockedClick.
    val primaryEnabled = uiState.enabled && !uiState.undoPending
    val likeAcked = uiState.feedbackAcked
    val feedbackRound = uiState.reaction
    return buildList {
        if (uiState.canRegenerate) {
            add(
                AiGeneratePicQuickAction(
                    id = "global_round_retry",
                    title = stringResource(HomeStringIds.home_ai_regenerate_confirm_text),
                    iconResId = HomeDrawableIds.home_icon_rotate,
                    iconTint = AppTheme.colors.iconTint,
                    enabled = primaryEnabled,
                    testTag = "global_chat_round_regenerate_button",
                    onClick = {
                        runAction { onRegenerate(uiState.anchorId) }
                    }
                )
            )
        }
        if (uiState.canUndo) {
            add(
                AiGeneratePicQuickAction(
                    id = "global_round_undo",
                    title = stringResource(HomeStringIds.home_ai_undo),
                    iconResId = HomeDrawableIds.home_icon_arrow_left,
                    iconTint = AppTheme.colors.iconTint,
                    enabled = primaryEnabled,
                    testTag = "global_chat_round_undo_button",
                    onClick = {
                        runAction { onUndo(uiState.anchorId) }
                    }
                )
            )
        }
        // Once a reaction is set, the opposite button is hidden. LIKE hides dislike, DISLIKE hides
        // like, and no reaction shows both. As a result, at least one feedback button is always in
        // the list.
        if (feedbackRound != Reaction.DISLIKE) {
            // The filled icon needs both the matching reaction and feedbackAcked. For example,
            // reaction LIKE with feedbackAcked false still shows the outline thumb.
            val likeIcon = if (feedbackRound == Reaction.LIKE && likeAcked) {
                HomeDrawableIds.home_icon_thumb_up_filled
            } else {
                HomeDrawableIds.home_icon_thumb_up
            }
            add(
                AiGeneratePicQuickAction(
                    id = "global_round_like",
                    iconResId = likeIcon,
                    iconTint = AppTheme.colors.iconTint,
                    enabled = primaryEnabled,
                    testTag = "global_chat_round_like_button",
                    onClick = {
                        runAction { onLike(uiState.anchorId) }
                    }
                )
            )
        }
        if (feedbackRound != Reaction.LIKE) {
            val dislikeIcon = if (feedbackRound == Reaction.DISLIKE && likeAcked) {
                HomeDrawableIds.home_icon_thumb_down_filled
            } else {
                HomeDrawableIds.home_icon_thumb_down
            }
            // When tapped, the dislike button passes a flag read from uiState.reaction. The flag
            // is true only when DISLIKE is already the round's reaction, which is also the only
            // case where the dislike icon can be filled.
            add(
                AiGeneratePicQuickAction(
                    id = "global_round_dislike",
                    iconResId = dislikeIcon,
                    iconTint = AppTheme.colors.iconTint,
                    enabled = primaryEnabled,
                    testTag = "global_chat_round_dislike_button",
                    onClick = {
                        val disliked = uiState.reaction == Reaction.DISLIKE
                        runAction { onDislike(uiState.anchorId, disliked) }
                    }
                )
            )
        }
    }
}
