/*
 * Wraps pager content in a full-size Box whose nested-scroll connection turns horizontal drags
 * past the first or last page into an over-scroll gesture. The composable owns the accumulated
 * offset and detected side as remembered state. It hands that state to
 * HorizontalOverScrollConnection, which updates it during drags and reports the side through
 * onOverScroll after the fling. All remembered state is keyed on current page, page count and key,
 * so it starts fresh whenever any of them changes.
 */
package feed.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalOverScrollWrapper(
    modifier: Modifier,
    pagerState: PagerState,
    enabledState: Boolean = true,
    enableStartOverScroll: Boolean = true,
    enableEndOverScroll: Boolean = true,
    key: String = "",
    onOverScroll: ((isAtStart: Boolean, isAtEnd: Boolean, direction: HorizontalSide) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The 20 dp threshold becomes pixels, so at density 2.5 it is 50 px.
    val overScrollThresholdPx = with(LocalDensity.current) { 20.dp.toPx() }
    val realKey = "${pagerState.currentPage}_${pagerState.pageCount}_$key"
    // The connection is remembered once per key, so it reads the enabled flag through this updated
    // state to see its current value.
    val latestEnabledState = rememberUpdatedState(enabledState)
    // Keying on realKey means moving to another page discards a partial over-scroll.
    val overScrollOffset = remember(realKey) { mutableFloatStateOf(0f) }
    val overScrollDirection = remember(realKey) { mutableStateOf<HorizontalSide?>(null) }

    // Clear any tracked over-scroll while the wrapper is disabled.
    LaunchedEffect(enabledState, pagerState.isScrollInProgress, realKey) {
        // Rerunning on every scroll start or stop repeats the reset while disabled; when enabled
        // the effect changes nothing.
        if (!enabledState) {
            overScrollOffset.floatValue = 0f
            overScrollDirection.value = null
        }
    }

    // The enable flags, threshold and onOverScroll are captured here only when realKey changes, so
    // later changes to them are not seen until then.
    val nestedScrollConnection = remember(realKey) {
        HorizontalOverScrollConnection(
            pagerState = pagerState,
            enableStartOverScroll = enableStartOverScroll,
            enableEndOverScroll = enableEndOverScroll,
            overScrollThreshold = overScrollThresholdPx,
            enabledState = latestEnabledState,
            overScrollOffset = overScrollOffset,
            overScrollDirection = overScrollDirection,
            onOverScroll = onOverScroll
        )
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection),
        content = { content() }
    )
}

private const val TAG = "HorizontalOverScroll"
