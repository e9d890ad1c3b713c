/*
 * Standalone suspend helpers that each take UI state holders or view models plus one boolean
 * condition, and act only when that condition holds. They prepare a MediaPlayer from a file,
 * switch screen brightness, show a limit toast, close popups, stop dubbing playback, forward card
 * selection, clear focus, show a loading popup, or reset profile state after an error. They share
 * no state with each other, so call order is left to their callers.
 */
package app.pellavo

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import lacp.AppLogger
import lacp.LogUtils
import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import app.onboarding.IntroAnimationState
import app.playback.DubbingPlaybackViewModel
import app.profile.UserProfileUiState
import app.toast.ToastUtils2
import app.util2.StringResources
import camera.flashdialog.maximizeScreenBrightness
import camera.flashdialog.restoreScreenBrightness
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft
import kotlinx.coroutines.flow.update
import java.io.File
import profile.UserProfileViewModel

/**
 * Rejects missing, unreadable or empty files before creating a player, so a bad path throws
 * IllegalArgumentException instead of failing later. The returned player has its data source and
 * looping set but is not prepared here, and the caller owns and must release it.
 */
suspend fun loadMediaPlayer(path: String, looping: Boolean, audioController: AudioPlayer): MediaPlayer {
    val file = File(path)
    if (!file.exists() || !file.canRead() || file.length() == 0L) {
        LogUtils.error(audioController.tag, "Invalid audio file: exists=${file.exists()}, canRead=${file.canRead()}, size=${file.length()}, path=$path")
        throw IllegalArgumentException("Invalid audio file: $path")
    }
    val mediaPlayer = MediaPlayer()
    try {
        mediaPlayer.setDataSource(path)
        mediaPlayer.isLooping = looping
    } catch (e: Exception) {
        mediaPlayer.release()
        throw e
    }
    return mediaPlayer
}

suspend fun applyScreenBrightness(activity: Activity, currentBrightness: MutableFloatState, isInScreenPlay: Boolean) {
    if (isInScreenPlay) {
        maximizeScreenBrightness(
            activity = activity,
            brightness = currentBrightness
        )
    } else {
        restoreScreenBrightness(
            activity = activity,
            brightness = currentBrightness
        )
    }
}

suspend fun notifyRemainingLimit(draft: CustomStyleDraft, styleDisable: Boolean, onViewAllClick: () -> Unit) {
    val remaining = draft.remainingCount
    // Fires only when exactly one use remains and style is enabled: remaining 1 shows the toast
    // and calls onViewAllClick, while 0 or 2 do nothing.
    if (remaining == 1 && !styleDisable) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_style_daily_remain_1))
        onViewAllClick()
    }
}

suspend fun setPopupFlags(askPopup: MutableState<Boolean>, inspirationPopup: MutableState<Boolean>, isVisible: Boolean) {
    // Only hides: a visible flag leaves both popups as they are.
    if (!isVisible) {
        askPopup.value = false
        inspirationPopup.value = false
    }
}

suspend fun reportNonStoryFeedSelection(item: ItemInfo, dubbingPlaybackViewModel: DubbingPlaybackViewModel, isSelected: Boolean) {
    // Story feed cards are excluded, so only selecting another item type stops playback, with the
    // item source in the reason string.
    if (isSelected && item !is StoryFeedCardItem) {
        dubbingPlaybackViewModel.stopCurrentPlayback("selected_non_story_feed_item:${item.source}")
    }
}

suspend fun notifySelectedFeedCard(onSelectedFeedCardChanged: (Boolean) -> Unit, cardStateState: MutableState<Boolean>, storyFeedCardSelected: Boolean) {
    if (storyFeedCardSelected) {
        onSelectedFeedCardChanged(cardStateState.value)
    }
}

suspend fun releaseImeFocus(pageId: String, rootViewState: MutableState<View?>, isImeReadyToResolveLayout: Boolean) {
    // When the IME is not ready, whatever view under the root holds focus gives it up; a null root
    // or no focused view is skipped.
    if (!isImeReadyToResolveLayout) {
        val focused = rootViewState.value?.findFocus()
        if (focused != null) {
            AppLogger.logW(
                "IS_FOCUS_GUARD layer3_ime_reclaim: pageKey=$pageId, focused=${focused.javaClass.simpleName}",
                "FenbeLixFeedCard"
            )
            focused.clearFocus()
        }
    }
}

suspend fun revealUploadStage(introAnimationState: IntroAnimationState, loadingPopupVisible: MutableState<Boolean>, isLoginOrReturn: Boolean) {
    if (isLoginOrReturn && introAnimationState.buttonVisible.value) {
        loadingPopupVisible.value = true
    }
}

suspend fun reportProfileError(viewModel: UserProfileViewModel, error: Throwable, isGetContentCallNull: Boolean) {
    AppLogger.logE("UserProfileViewModel error: ${error.message}")
    // Replaces the whole UI state with a fresh one, dropping all previous fields; only isErrorPage
    // is set, from isGetContentCallNull.
    viewModel._uiState.update {
        UserProfileUiState(
            isErrorPage = isGetContentCallNull,
        )
    }
    // Clears the loading-more flag so pagination does not stay marked as loading after the error.
    viewModel._loadingMore.value = false
}
