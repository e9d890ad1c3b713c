package navigation.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.saveable.rememberSaveable
import lacp.AppLogger
import app.draft2.MainViewModelProvider

const val OVERLAY_DIAG_TAG = "OverlayDiag"

/**
 * Reading this without a provider throws.
 */
val LocalNavEntryInfo = staticCompositionLocalOf<NavEntryInfo> {
    error("No NavEntryInfo provided. Ensure this is used within a NavEntry context.")
}

/**
 * Defaults to true, so content outside an overlay layer counts as topmost.
 */
val LocalIsTopmostOverlay = compositionLocalOf { true }

@Composable
fun Overlay(
    noBlock: Boolean = false,
    content: @Composable () -> Unit
) {

    val navEntryInfo = LocalNavEntryInfo.current
    val contentKey = navEntryInfo.contentKey
    // Overlay ID is saved in RememberSaveable to ensure unique overlay identification
    // and restored after screen rotation
    val overlayId = rememberSaveable { OverlayStackRegistry.nextOverlayId() }

    // The effect is keyed on both values, so a change to either removes the old entry in onDispose
    // and registers it again.
    DisposableEffect(contentKey, overlayId) {

        val beforeCount = OverlayStackRegistry.getOverlayCount(contentKey)

        // Show the overlay
        val isMainTab = navEntryInfo.isMainTab
        // Only main-tab entries without noBlock get a blocker. When it is null, every blocking
        // step is skipped.
        val blocker =
            if (isMainTab && !noBlock) MainViewModelProvider.getHomeMainViewModel().bottomBarBlocker
            else null
        val beforeBlocked = blocker?.isBlocked()
        OverlayStackRegistry.showOverlay(content, overlayId, contentKey)

        // Block tab switching once the first overlay of this key is shown
        if (blocker != null && OverlayStackRegistry.getOverlayCount(contentKey) == 1) {
            // A count of 1 means this is the key's first overlay. Later overlays leave the blocked
            // state unchanged.
            blocker.tabSwitchBlocked.value = true
            blocker.refreshBarVisibility()
        }
        val afterCount = OverlayStackRegistry.getOverlayCount(contentKey)
        val afterBlocked = blocker?.isBlocked()
        AppLogger.logD("intercept=$beforeBlocked->$afterBlocked", OVERLAY_DIAG_TAG)

        onDispose {
            val beforeCount = OverlayStackRegistry.getOverlayCount(contentKey)
            val beforeBlocked = blocker?.isBlocked()

            // This removes the entry by id from every stack, not just this key's.
            OverlayStackRegistry.removeOverlayEverywhere(overlayId)
            val afterCount = OverlayStackRegistry.getOverlayCount(contentKey)

            // Check if last overlay is closed and no other overlays are active
            if (blocker != null && afterCount == 0) {
                // After the last overlay removal, immediately allow tab switching
                blocker.tabSwitchBlocked.value = false
                blocker.refreshBarVisibility()
            }
            val afterBlocked = blocker?.isBlocked()
            AppLogger.logD("intercept=$beforeBlocked->$afterBlocked", OVERLAY_DIAG_TAG)
        }
    }
}
