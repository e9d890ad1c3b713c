package app.story

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.viewModelScope
import app.lifecycle.effect.LifecycleEffectResult
import app.lifecycle.effect.LifecycleResumeScope
import com.callelor.moment.common.bean.user.ImageInfo
import app.dialog3.DialogInfo
import app.home.HomeFeedViewModel
import app.model2.FeedItemData
import app.model2.FeedSource
import app.model2.StoryFeedConfig
import app.player.callback.PlayerCallback
import app.player.state.LivePhotoPlayerHolder
import app.playback.DubbingPlaybackViewModel
import app.obtato.PageMode
import app.obtato.StoryPlaybackTracker
import app.obtato.StoryReporter
import friends.FriendsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ko.LifecycleHelper

private fun onPageIndexChanged(state: MutableState<Int>, index: Int) = setPageIndex(state, index)

private fun onFlagChanged(state: MutableState<Boolean>, flag: Boolean) = setFlagC(state, flag)
private fun onDragEndChanged(state: MutableState<Offset>, offset: Offset) = setDragEndOffset(state, offset)
private fun onDragStartChanged(state: MutableState<Offset>, offset: Offset) = setDragStartOffset(state, offset)

private fun setFlagTrue(state: MutableState<Boolean>) = setFlagE(state, true)

private fun onFlagChangedD(state: MutableState<Boolean>, flag: Boolean) = setFlagF(state, flag)

private fun readAnimatableValue(animatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>): Float = animatable.value
private fun clearFlagE(state: MutableState<Boolean>) = setFlagE(state, false)
internal fun setFlag(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagA(state: MutableState<Boolean>): Boolean = state.value
private fun setFlagA(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagB(state: MutableState<Boolean>): Boolean = state.value
private fun setFlagB(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun isFlagC(state: MutableState<Boolean>): Boolean = state.value
fun setFlagC(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

internal fun getPageMode(state: MutableState<PageMode>): PageMode = state.value
fun setPageMode(state: MutableState<PageMode>, mode: PageMode) {
    state.value = mode
}

fun isFlagD(state: MutableState<Boolean>): Boolean = state.value
fun setFlagD(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun isFlagE(state: MutableState<Boolean>): Boolean = state.value
fun setFlagE(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun isFlagF(state: MutableState<Boolean>): Boolean = state.value
fun setFlagF(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun createReleaseEffect(listener: StoryLifecycleListener, scope: DisposableEffectScope): DisposableEffectResult {
    // The listener is registered when the effect starts and is passed into the returned result.
    LifecycleHelper.addListener(listener)
    return ReleaseResourceEffect(listener)
}

private fun createLifecycleEffect(state: MutableState<Boolean>, scope: LifecycleResumeScope): LifecycleEffectResult {
    // The flag is set true on resume, and the returned callback receives the same state.
    setFlag(state, true)
    return StateResetCallback(scope, state)
}

internal fun isFlagG(state: State<Boolean>): Boolean = state.value
private fun isFlagH(state: State<Boolean>): Boolean = state.value
fun readFloat(state: MutableFloatState): Float = state.floatValue
fun writeFloat(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

private fun sourcePageNameOf(config: StoryFeedConfig): String = config.sourcePageName
private fun identityString(value: String): String = value
private fun livePhotoControllerAction(
    index: Int,
    storyState: State<FeedItemData>,
    autoPlayState: State<Boolean>,
    playerHolder: LivePhotoPlayerHolder,
    tracker: StoryPlaybackTracker,
) {
    val images = storyState.value.story.images
    val autoPlay = isFlagG(autoPlayState)
    val reset = {
        reportImageEnd(images, index, tracker, playerHolder, storyState)
    }
    // Nothing is reported unless the tracker is playing. Otherwise the live photo end goes out
    // first, then the image end, then playback is ended.
    if (!tracker.isPlaying) return
    reset()
    val img = images.getOrNull(index)
    if (img != null) {
        // Without a URL the id is built from the story id and index, e.g. story "s1" at index 0
        // gives "s1_0".
        val id = img.url ?: "${tracker.storyId}_$index"
        tracker.trackImgEnd(
            livePhotoId = id,
            imageIndex = index + 1,
            totalImages = images.size,
            photoSource = img.photoSource,
        ) { mapOf("is_autoplay" to if (autoPlay) "yes" else "no") }
    }
    // Playback is ended with componentExit = false.
    tracker.endPlaybackInternal(componentExit = false)
}

private fun reportImageEnd(
    list: List<ImageInfo>,
    index: Int,
    tracker: StoryPlaybackTracker,
    playerHolder: LivePhotoPlayerHolder,
    storyState: State<FeedItemData>,
) {
    // An out-of-range index reports nothing.
    val image = list.getOrNull(index) ?: return
    reportLivePhotoEnd(
        tracker,
        playerHolder,
        storyState.value.story.storyId,
        image,
        index,
        list.size,
    )
}

private fun startImagePlayback(
    autoPlay: Boolean,
    index: Int,
    storyState: State<FeedItemData>,
    autoPlayState: State<Boolean>,
    tracker: StoryPlaybackTracker,
) {
    tracker.syncImageState(
        story = storyState.value,
        initialPageIndex = index,
        autoPlay = autoPlayState.value,
        isMakeSame = autoPlay && index >= storyState.value.story.images.size,
    )
}

/**
 * True only with autoPlay and an index at or past images.size, so it is false for every real image
 * index.
 */
private fun isLastImage(
    autoPlay: Boolean,
    index: Int,
    storyState: State<FeedItemData>,
): Boolean = autoPlay && index >= storyState.value.story.images.size

private fun trackImageEnter(
    index: Int,
    tracker: StoryPlaybackTracker?,
    storyState: State<FeedItemData>,
    autoPlayState: State<Boolean>,
) {
    val images = storyState.value.story.images
    // An empty list or an out-of-range index tracks nothing, and a null tracker skips tracking.
    if (images.isEmpty()) return
    val photo = images.getOrNull(index) ?: return
    tracker?.trackImgEnd(
        livePhotoId = photo.url ?: "${storyState.value.story.storyId}_$index",
        imageIndex = index + 1,
        totalImages = images.size,
        photoSource = photo.photoSource,
    ) { autoPlayParams(autoPlayState) }
}

private fun autoPlayParams(autoPlayState: State<Boolean>): Map<String, String> {
    return mapOf("is_autoplay" to if (isFlagG(autoPlayState)) "yes" else "no")
}

internal fun readCallbackA(state: State<() -> Unit>): () -> Unit = state.value
private fun reportLivePhotoEndAt(
    index: Int,
    tracker: StoryPlaybackTracker,
    playerHolder: LivePhotoPlayerHolder,
    storyState: State<FeedItemData>,
) {
    val images = storyState.value.story.images
    val image = images.getOrNull(index) ?: return
    reportLivePhotoEnd(
        tracker,
        playerHolder,
        storyState.value.story.storyId,
        image,
        index,
        images.size,
    )
}

internal fun readCallbackB(state: State<() -> Unit>): () -> Unit = state.value

internal fun isFlagI(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagI(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

private fun onVisibilityChanged(viewModel: StoryFeedCardViewModel, visible: Boolean) {
    // Only hiding has an effect here; becoming visible changes nothing.
    if (!visible) {
        viewModel.viewModelScope.launch {
            viewModel.detailRefreshFlag = true
            // The refresh flag stays raised for 100 ms, then drops back to false in the same
            // coroutine, which is tied to the view model scope.
            delay(100L)
            viewModel.detailRefreshFlag = false
        }
    }
}

private fun cancelEntry(viewModel: StoryFeedCardViewModel) = viewModel.cancelEntryNavigation()

internal fun readLong(state: MutableLongState): Long = state.longValue
internal fun writeLong(state: MutableLongState, value: Long) {
    state.longValue = value
}

internal fun isFlagJ(state: State<Boolean>): Boolean = state.value
fun readIntA(state: State<Int>): Int = state.value
private fun readIntB(state: State<Int>): Int = state.value
fun readIntC(state: State<Int>): Int = state.value
internal fun readIntState(state: IntState): Int = state.intValue
private fun readCardUiState(state: State<StoryFeedCardUiState>): StoryFeedCardUiState = state.value
private fun isFlagK(state: State<Boolean>): Boolean = state.value
private fun readDialogInfo(state: State<DialogInfo>): DialogInfo = state.value
private fun createDubbingStopEffect(
    source: String,
    feedSource: FeedSource,
    friendsViewModel: FriendsViewModel,
    homeViewModel: HomeFeedViewModel,
    viewModel: StoryFeedCardViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult = DubbingStopEffect(source, feedSource, friendsViewModel, homeViewModel, viewModel)
internal fun readIndex(state: MutableIntState): Int = state.intValue
internal fun writeIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

private fun isFlagL(state: State<Boolean>): Boolean = state.value

internal fun readTimerJob(state: MutableState<Job?>): Job? = state.value

internal fun isFlagM(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagM(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

internal fun isFlagN(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagN(state: MutableState<Boolean>, flag: Boolean) {
    state.value = flag
}

fun resetRawSyncBaseline(
    indexState: MutableIntState,
    markedState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    index: Int,
    marked: Boolean,
) {
    // The index and marked flag are taken from the arguments, while pending is always cleared.
    indexState.intValue = index
    setFlagM(markedState, marked)
    setFlagN(pendingState, false)
}

private fun performSwipeLeftAction(
    story: FeedItemData,
    playerCallback: PlayerCallback?,
    autoPlay: Boolean,
    scope: CoroutineScope,
    source: String,
    config: StoryFeedConfig,
    element: String,
    extra: String,
    onPageChanged: ((Float) -> Unit)?,
    pageIndexState: MutableFloatState,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    scrollFlagState: MutableState<Boolean>,
    shouldMarkFlag: Boolean = false,
) {
    val s = story.story
    // With no images there is nothing to page through, so a left swipe moves straight on to the
    // next content.
    if (s.images.isEmpty()) {
        playerCallback?.onPlaybackStarted()
        return
    }
    // The page index is a float that can sit past the last image (a make-same page at index ==
    // images.size), so it is truncated and clamped before stepping. With 3 images and a page index
    // of 3.0, idx becomes 2.
    val idx = pageIndexState.floatValue.toInt().coerceIn(0, s.images.size - 1)
    val canImage = idx < s.images.size - 1
    val imgLast = s.images.size.toFloat()
    // Make-same is entered only from the last image, only with autoPlay, and only while the page
    // index is still below images.size, so a swipe already on that page falls through to
    // "next_content". With 3 images at 2.0: idx 2, canImage false, 2.0 < 3.0, so make-same is
    // entered.
    if (!canImage && autoPlay && pageIndexState.floatValue < imgLast) {
        scope.launch { enterMakeSame(autoPlay, story, progress, pageIndexState, pageModeState) }
        return
    }
    if (canImage) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "next_image", element, extra)
        // The scroll flag is only ever set here, never cleared.
        if (shouldMarkFlag) scrollFlagState.value = true
        pageIndexState.floatValue = idx + 1f
        // The callback receives the new page index, one page past the old one.
        onPageChanged?.invoke(pageIndexState.floatValue)
    } else {
        // On the last image, with make-same not taken, the swipe is reported as "next_content" and
        // handed to the player callback.
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "next_content", element, extra)
        playerCallback?.onPlaybackStarted()
    }
}

private fun performSwipeRightAction(
    story: FeedItemData,
    playerCallback: PlayerCallback?,
    autoPlay: Boolean,
    source: String,
    config: StoryFeedConfig,
    element: String,
    extra: String,
    scope: CoroutineScope,
    onPageChanged: ((Float) -> Unit)?,
    pageIndexState: MutableFloatState,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    pageModeState: MutableState<PageMode>,
    scrollFlagState: MutableState<Boolean>,
    shouldMarkFlag: Boolean,
) {
    val s = story.story
    if (s.images.isEmpty()) {
        // With no images a right swipe goes straight to the previous content.
        playerCallback?.isPlaybackReady()
        return
    }
    // This is checked before clamping: the clamp would map a make-same page (for example 3.0 with
    // 3 images) to the last image and step back one image instead of leaving make-same.
    if (autoPlay && pageIndexState.floatValue >= s.images.size) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_image", element, extra)
        scope.launch { exitMakeSame(progress, story, pageIndexState, pageModeState) }
        return
    }
    val idx = pageIndexState.floatValue.toInt().coerceIn(0, s.images.size - 1)
    if (idx >= 1) {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_image", element, extra)
        if (shouldMarkFlag) scrollFlagState.value = true
        pageIndexState.floatValue = (idx - 1).toFloat().coerceAtLeast(0f)
        onPageChanged?.invoke(pageIndexState.floatValue)
    } else {
        StoryReporter.reportGroupPlayClick(story, source, config.sourcePageName, "prev_content", element, extra)
        playerCallback?.isPlaybackReady()
    }
}

internal fun startTimer(
    playbackViewModel: DubbingPlaybackViewModel,
    playerHolder: LivePhotoPlayerHolder,
    scope: CoroutineScope,
    timerJob: MutableState<Job?>,
    progressStart: Float,
    pageCount: Int,
    autoPlay: Boolean,
    progress: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    onPageChanged: (Float) -> Unit,
    story: FeedItemData,
    durationMs: Long,
    thresholdMs: Long,
    progressState: MutableFloatState,
    pageModeState: MutableState<PageMode>,
    pageIndexState: IntState,
    elapsedState: MutableLongState,
    durationState: State<Long>
) {
    // Any earlier timer is cancelled first so that at most one progress loop drives this card.
    readTimerJob(timerJob)?.cancel()
    // Progress is flagged as running and playback is enabled before the loop starts.
    playbackViewModel.onProgressRunningChanged(true)
    playerHolder.playerHolder.updatePlaybackCondition(
        playerHolder.playerHolder.playbackCondition.copy(
            isPlaybackEnabled = true,
        ),
    )
    // The new job is stored so that the next call can cancel it.
    setTimerJob(timerJob, scope.launch {
        runProgressTimer(
            progressStart,
            pageCount,
            autoPlay,
            progress,
            onPageChanged,
            story,
            playbackViewModel,
            playerHolder,
            durationMs,
            thresholdMs,
            progressState,
            pageModeState,
            pageIndexState,
            elapsedState,
            durationState,
        )
    })
}
