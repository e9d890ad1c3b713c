/*
 * Shows the recharge-related overlays for the global chat from a single UI state. Each field of
 * the state is checked on its own, so the story unlock, recharge, points detail and loading
 * overlays can be on screen together. One init param, built from the page, the edit flag and the
 * creator params, is shared by the unlock, recharge and points-detail overlays. User actions only
 * go out through the callbacks, so an overlay hides only when the caller changes the state.
 */
package app.globalchat

import zendario.unlock.StoryUnlockOverlay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.draft2.MainViewModelProvider
import app.functions.PointsViewModel
import app.points.detail.PointsDetailOverlay
import app.util2.StringResources
import com.callelor.moment.home.R
import navigation.overlay.LoadingOverlay
import points.recharge.PointRechargeOverLay
import recharge.PointRechargeInitParam
import mers.InsufficientRechargeHeader

@Composable
fun GlobalChatRechargeOverlays(
    rechargeUiState: GlobalChatRechargeUiState,
    pointsViewModel: PointsViewModel = remember {
        // Evaluated once per composition.
        MainViewModelProvider.getPointsViewModel()
    },
    fromPage: String = "global_chat_creator",
    isEdit: Boolean,
    creatorParams: Map<String, String>,
    onCloseStoryUnlockOverlay: () -> Unit,
    onUnlockStory: () -> Unit,
    onCloseRechargeOverlay: () -> Unit,
    onRechargeFinish: () -> Unit,
    onPointsDetailClick: () -> Unit,
    onClosePointsDetailOverlay: () -> Unit,
    onCloseLoadingDialog: () -> Unit,
    storyId: String = "0",
) {
    // Rebuilt only when fromPage, isEdit or creatorParams change, so recompositions reuse the same
    // instance.
    val rechargeInitParam =
        remember(fromPage, isEdit, creatorParams) {
            // A blank fromPage, such as "" or " ", becomes "creator_edit". The default
            // "global_chat_creator" is not blank and is passed as is.
            PointRechargeInitParam(
                fromPage = fromPage.ifBlank { "creator_edit" },
                isEdit = isEdit,
                creatorParams = creatorParams,
            )
        }

    if (rechargeUiState.showStoryUnlockOverlay) {
        // storyId goes in as groupType, and remainCostPoints is the unlock cost.
        StoryUnlockOverlay(
            initParam = rechargeInitParam,
            unlockCost = rechargeUiState.remainCostPoints,
            onClose = onCloseStoryUnlockOverlay,
            onUnlock = onUnlockStory,
            groupType = storyId,
        )
    }

    // A null show type hides the recharge overlay, and every BalanceWarning value shows it. When a
    // recharge finishes, onRechargeFinish runs before onCloseRechargeOverlay.
    rechargeUiState.rechargeOverlayShowType?.let { showType ->
        PointRechargeOverLay(
            pointsViewModel = pointsViewModel,
            initParam = rechargeInitParam,
            overrideHeaderContent =
                when (showType) {
                    // Both insufficient-balance cases get the custom header. InsufficientBalance
                    // passes a null expense, while InsufficientBalanceWithDetail passes
                    // remainCostPoints, for example 30.
                    BalanceWarning.InsufficientBalance,
                    BalanceWarning.InsufficientBalanceWithDetail,
                    -> (@Composable {
                        InsufficientRechargeHeader(
                            expense =
                                if (showType == BalanceWarning.InsufficientBalance) {
                                    null
                                } else {
                                    rechargeUiState.remainCostPoints
                                },
                            initParam = rechargeInitParam,
                            onPointsDetailClick = onPointsDetailClick,
                        )
                    })

                    // Default passes no header override.
                    BalanceWarning.Default -> {
                        null
                    }
                },
            onCloseOverLay = onCloseRechargeOverlay,
            onPointsDetailClick = onPointsDetailClick,
            onRechargeFinish = {
                onRechargeFinish()
                onCloseRechargeOverlay()
            },
        )
    }

    // Uses the same points view model and init param as the recharge overlay.
    if (rechargeUiState.showPointsDetailOverlay) {
        PointsDetailOverlay(
            globalViewModel = pointsViewModel,
            initParam = rechargeInitParam,
            onClose = onClosePointsDetailOverlay,
        )
    }

    // No close button is shown, so onCloseLoadingDialog runs only through onDismiss.
    if (rechargeUiState.showLoadingDialog) {
        LoadingOverlay(
            title = StringResources.getString(R.string.home_ai_unlocking),
            showClose = false,
            onDismiss = onCloseLoadingDialog,
        )
    }
}
