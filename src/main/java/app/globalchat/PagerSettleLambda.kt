package app.globalchat

import androidx.compose.foundation.pager.PagerState

// kind 0 settles the add-story image pager, any other kind the top visual pager.
private class PagerSettleLambda(
    val kind: Int,
    val shouldSettle: Boolean,
    val pagerState: PagerState,
) {
    suspend fun run() {
        // When shouldSettle is false, neither pager is settled, whatever the kind.
        if (shouldSettle) {
            when (kind) {
                0 -> settleAddStoryPagerToNearestItem(
                    pagerState = pagerState,
                )
                else -> settleTopVisualPagerToNearestItem(
                    pagerState = pagerState,
                )
            }
        }
    }
}
