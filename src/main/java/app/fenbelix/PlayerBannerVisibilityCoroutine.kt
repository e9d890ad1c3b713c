/*
 * Reports remix entry exposures for the player. It does so only when the player is visible, the
 * feed is ready, currentItemOrNull gives an item and the lifecycle is at least RESUMED; if any
 * check fails, nothing is reported.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import app.fenbelix.remix.OverlayPlacement
import app.fenbelix.remix.RemixTrackingContext
import remix.RemixViewModel

class PlayerBannerVisibilityCoroutine(
    val playerVisible: Boolean,
    val feedReady: Boolean,
    val showBanner: Boolean,
    val playerController: RemixViewModel,
    val bannerConfig: RemixTrackingContext,
    val hideBottomBanner: Boolean,
    val progress: Float,
    val currentItemState: MutableState<*>,
    val lifecycleState: State<Lifecycle.State>,
    val shareVisibleState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!playerVisible || !feedReady) return
        if (currentItemState.currentItemOrNull() == null) return
        if (!lifecycleState.lifecycleStateOf().isAtLeast(Lifecycle.State.RESUMED)) return
        // With showBanner set, the base placement is always reported, and the bottom banner is
        // reported too unless hidden, so hideBottomBanner false means two onEntryShown calls.
        // Without it, only the share-right placement can be reported, and only while the share
        // panel shows and progress is above zero.
        if (showBanner) {
            playerController.onEntryShown(bannerConfig)
            if (!hideBottomBanner) {
                playerController.onEntryShown(bannerConfig.copy(overlayPlacement = OverlayPlacement.PlayerBottomBanner))
            }
        } else if (shareVisibleState.isSharePanelShown() && progress > 0f) {
            playerController.onEntryShown(bannerConfig.copy(overlayPlacement = OverlayPlacement.ClearScreenShareRight))
        }
    }
}
