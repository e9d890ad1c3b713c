/*
 * Bundles what one card needs: the web view store, switches for loading, attaching and
 * clear-screen behaviour, and callbacks for touch, scene, web view, playback, share, detail and
 * comment events. Every field but webViewStore has a default, so callers pass only what differs.
 */
package app.fenbelix

import fenbelix.FenbeLixWebViewStore

/**
 * The default onFenbeLixEvent reads onSceneEnter and onSceneEnterDetails from this same
 * constructor call, so passing only those two still routes scene events to them.
 */
data class FenbeLixCardParams(
    val webViewStore: FenbeLixWebViewStore,
    val shouldLoadWebViewUrl: Boolean = true,
    val shouldAttachWebView: Boolean = true,
    val isPageStable: Boolean = true,
    val shouldExitClearScreen: Boolean = false,
    val exitClearScreenRequestToken: Int = 0,
    val shouldResetClearScreenOnDeselect: Boolean = true,
    val allowFenbeLixClearScreen: Boolean = true,
    val supportsFeedSwipeHint: Boolean = false,
    val shouldShowSwipeGuide: Boolean = false,
    val onMainContentTouchActiveChanged: (Boolean) -> Unit = {},
    val onClearScreenActiveChanged: (Boolean) -> Unit = {},
    val onKeyboardOverlayChromeHiddenChanged: (Boolean) -> Unit = {},
    val onSceneEnter: (String) -> Unit = {},
    val onSceneEnterDetails: (String, Int, String, Int) -> Unit = { _, _, _, _ -> },
    val onWebViewEvent: (FenbeLixWebViewEvent) -> Unit = {},
    val onPlaybackTrackingEvent: (String) -> Unit = {},
    val onCurrentWebViewLoaded: (String) -> Unit = {},
    val trackSceneInteractionDetails: Boolean = true,
    val systemBackTapCount: Int = 0,
    val isMuted: Boolean = false,
    val onShare: (Boolean) -> Unit = {},
    val onDetail: (Boolean) -> Unit = {},
    val onComment: (Boolean) -> Unit = {},
    val layoutMode: FenbeLixScreenMode = FenbeLixScreenMode.PLAYER,
    val enableTouchFeedback: Boolean = true,
    // Scene events reach onSceneEnter and onSceneEnterDetails unless the caller handles them itself.
    val onFenbeLixEvent: (FenbeLixSceneEnterEvent) -> Unit = { event ->
        onSceneEnter(event.sceneId)
        onSceneEnterDetails(event.sceneId, event.stageRank, event.actionDetail, event.isMeaningful)
    },
    val isFenbeLixActive: Boolean = true,
)
