/*
 * Shows the intro screen for one of three modes, logs a show event once per instance and mode, and
 * logs a click on the main action. Both buttons pass through a one-tap guard that an effect
 * reopens 500 ms later. Depending on mode, the main action applies, starts a creator and removes
 * this screen's navigation key, or closes.
 */
package animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import app.content.type.FenbeLixIntroInitParam
import kotlinx.coroutines.delay
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent

@Composable
fun FenbeLixIntroScreen(
    navKey: ContentItem,
    initParam: FenbeLixIntroInitParam,
    onClose: () -> Unit,
    onApply: () -> Unit
) {
    val introViewModel: FenbeLixIntroViewModel = viewModel()
    val imageTrackingInstanceId = initParam.instanceId
    val trackingContext = initParam.trackingContext
    // Set once an action has been taken so that repeated taps are ignored.
    var resolvedTrackingContext = remember(imageTrackingInstanceId) { mutableStateOf(false) }
    // Uses the passed context if there is one, else a new one naming the source page; it is
    // rebuilt when the instance, source or context changes.
    val trackingState = remember(imageTrackingInstanceId, initParam.source, trackingContext) {
        trackingContext ?: FenbeLixIntroTrackingContext(sourcePage = initParam.source)
    }
    LaunchedEffect(imageTrackingInstanceId, initParam.mode) {
        FenbeLixIntroTracker.track(
            initParam.mode,
            AnalyticsEvent.SHOW,
            trackingState
        )
    }
    // Runs again each time the flag changes; after it turns true, waits 500 ms and clears it so
    // taps are taken again.
    LaunchedEffect(resolvedTrackingContext.value) {
        if (resolvedTrackingContext.value) {
            delay(500)
            resolvedTrackingContext.value = false
        }
    }

    // The flag is set before the action runs, so a second tap inside the window returns early.
    fun dismissActionOnce(action: () -> Unit) {
        if (resolvedTrackingContext.value) {
            return
        }
        val rotatedState = resolvedTrackingContext
        rotatedState.value = true
        action()
    }

    fun handleModeAction() {
        FenbeLixIntroTracker.track(
            initParam.mode,
            AnalyticsEvent.CLICK,
            trackingState
        )
        when (initParam.mode) {
            IntroMode.CREATOR_APPLY -> onApply()
            IntroMode.CREATOR_START -> {
                // If startCreator is null, only the navigation key is removed.
                initParam.startCreator?.invoke()
                introViewModel.service.value.emit(
                    NavigationEvent.RemoveNavKey(navKey)
                )
            }
            IntroMode.CONSUMER_EXPERIENCE -> onClose()
        }
    }

    FenbeLixIntroContent(
        initParam.mode,
        { dismissActionOnce { onClose() } },
        { dismissActionOnce { handleModeAction() } }
    )
}
