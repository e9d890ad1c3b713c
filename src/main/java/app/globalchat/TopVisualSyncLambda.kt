/*
 * Serves as an effect body that compares the new show value with the flag stored in shared state.
 * When there are items and isShowing is true while the stored flag reads false, the pending AI
 * text is reported with the item count and current pager index. In the reverse case, the pending
 * URL text is reported the same way. Each pending text is cleared after it is reported, so it
 * fires once. With no items, the flag is simply stored without reporting, and the companion helper
 * forwards to the clear-screen exit only while showing.
 */
package app.globalchat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.wellevex.AiGeneratePicData
import app.fenbelix.FenbeLixAbConfig
import app.fenbelix.FenbeLixWebViewStore2
import app.fenbelix.exitClearScreenByNativeAction
import app.model2.InteractiveComicFeedItem
import kotlinx.coroutines.CoroutineScope

/**
 * Effect body that keeps the top visual show flag in sync and reports pending
 * track events when the flag changes.
 */
internal class TopVisualSyncLambda(
    private val items: List<AiGeneratePicData>,
    private val isShowing: Boolean,
    private val showFlagState: MutableState<Boolean?>,
    private val aiTextState: MutableState<String?>,
    private val onTrackChanged: (String, Int, Int) -> Unit,
    private val pagerState: PagerState,
    private val urlTextState: MutableState<String?>,
    private val onUrlTrackChanged: (String, Int, Int) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (items.isEmpty()) {
                GlobalChatTopComponents.setShowFlag(showFlagState, isShowing)
            } else {
                if (isShowing && !GlobalChatTopComponents.getShowFlag(showFlagState)) {
                    GlobalChatTopComponents.getAiText(aiTextState)?.let { text ->
                        onTrackChanged(text, items.size, GlobalChatTopComponents.currentTrackImageIndex(pagerState, items))
                        GlobalChatTopComponents.setAiText(aiTextState, null)
                    }
                }
                if (!isShowing && GlobalChatTopComponents.getShowFlag(showFlagState)) {
                    GlobalChatTopComponents.getUrlText(urlTextState)?.let { url ->
                        onUrlTrackChanged(url, items.size, GlobalChatTopComponents.currentTrackImageIndex(pagerState, items))
                        GlobalChatTopComponents.setUrlText(urlTextState, null)
                    }
                }
                // Storing the flag last lets the comparisons above see the previous value; setting
                // it first would hide every transition.
                GlobalChatTopComponents.setShowFlag(showFlagState, isShowing)
            }
    }

    companion object {
        fun exitClearScreenIfShowing(
            isShowing: Boolean,
            state: State<Boolean?>,
            store: FenbeLixWebViewStore2,
            feedItem: InteractiveComicFeedItem,
            abConfig: FenbeLixAbConfig,
            text: String,
            first: MutableState<Boolean?>,
            second: MutableState<Boolean?>,
        ) {
            if (isShowing) {
                exitClearScreenByNativeAction(state, store, feedItem, abConfig, text, first, second)
            }
        }
    }
}
