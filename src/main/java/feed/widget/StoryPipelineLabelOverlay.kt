/*
 * Shows a debug panel over a feed item only in debug builds, while the FenbeLix flag is on, when
 * the caller asks for it and the source is not AI_CREATOR; the panel's open or closed state is
 * remembered per item.
 */
package feed.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import laro.BuildInfo
import app.fenbelix.FenbeLixFlags
import app.model2.FeedSource

fun shouldShowFenbeLixPipelineLabel(
    isDebug: Boolean,
    enabled: Boolean,
    showFenbeLixPipelineLabel: Boolean,
    source: FeedSource,
): Boolean =
    isDebug && enabled && showFenbeLixPipelineLabel && source != FeedSource.AI_CREATOR

@Composable
fun FenbeLixPipelineLabelOverlay(
    itemId: String,
    title: String?,
    source: FeedSource,
    showFenbeLixPipelineLabel: Boolean,
    modifier: Modifier = Modifier,
) {
    // Collected as state so the overlay recomposes when the flag changes.
    val enabled by FenbeLixFlags.enabled.collectAsState()
    val shouldShow =
        shouldShowFenbeLixPipelineLabel(
            isDebug = BuildInfo.isDebug(),
            enabled = enabled,
            showFenbeLixPipelineLabel = showFenbeLixPipelineLabel,
            source = source,
        )
    if (!shouldShow) return
    // Keyed by itemId, so a different item starts visible again while the same item keeps its
    // choice across recreation.
    var visible by rememberSaveable(itemId) { mutableStateOf(true) }
    StoryDebugInfoPanel(
        label = title,
        emptyText = "暂无互动故事调试信息",
        visible = visible,
        onVisibleChange = { visible = it },
        modifier = modifier,
    )
}
