/*
 * Runs one of several screen coroutines through a single suspend function type: invoke dispatches
 * on caseIndex, and each case casts the untyped slots first to fourth to the types it expects, so
 * the caller must fill the slots in the order that case reads them. Two cases collect a flow
 * forever and end only by cancellation, some drive Compose animations or list scrolling, and the
 * rest report feedback, save a video before opening a share app, or prepare WeChat sharing data. A
 * slot of the wrong type fails with ClassCastException at the cast inside the case, not at
 * construction.
 */
package app.story

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R
import com.callelor.moment.thirdparty.share.api.ShareApi
import com.callelor.moment.thirdparty.share.api.WechatShareData
import com.callelor.moment.thirdparty.share.api.WechatShareRequest
import com.callelor.moment.thirdparty.share.api.getInstance
import share.douyin.DouyinShareAction
import app.feedback.PromptOutcome
import app.feedback.UnpublishedFeedbackSnackbarController
import app.share.save.StoryVideoSaver
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.compose3.LoadingController
import lacp.AppLogger
import app.obtato.StoryPlaybackTracker
import app.obtato.StoryPlaybackCollector
import app.model2.PlayCommand
import app.model2.StoryFeedItem
import app.util2.StringResources
import app.image.SaveResult
import app.feed.SearchViewModel
import zendario.uplift.ScrollToTopCollector
import app.toast.ToastUtils
import topic.detail.TopicDetailViewModel
import pycl.WxShareHelper
import app.share.channel.XhsShareChannel

/**
 * Coroutine body shared by several screens; [caseIndex] selects which one runs.
 */
class StoryActionCoroutine(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Leaves first null and stores state in the third slot; the State parameter type lets a caller
     * holding a State pick this overload over the next one, though both build the same field
     * layout.
     */
    constructor(second: Any?, fourth: Any?, state: State<*>, caseIndex: Int) :
        this(null, second, state, fourth, caseIndex)

    constructor(second: Any?, third: Any?, fourth: Any?, caseIndex: Int) :
        this(null, second, third, fourth, caseIndex)

    override suspend fun invoke(scope: CoroutineScope) {
        // Any index not matched below, such as 2, 7 or 11, falls to the else branch and runs the
        // WeChat share request.
        when (caseIndex) {
            0 -> resetLikeIcon()
            1 -> collectStoryStats()
            3 -> syncBoardingProgress(scope)
            4 -> submitFeedback()
            5 -> collectScrollEvents()
            6 -> scrollToNextTopicItem()
            8 -> saveAndShareToDouyin()
            9 -> saveAndShareToXhs()
            10 -> buildWechatThumb()
            else -> callWechatShareApi()
        }
    }

    // Restores the like icon once the pending list is empty.
    private suspend fun resetLikeIcon() {
        // When items remain, nothing changes; otherwise the scale animation is snapped back to 1
        // before the icon resource is chosen from the liked state, home_icon_like_filled when true
        // and home_icon_like otherwise.
        if ((first as SnapshotStateList<*>).isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val scale = second as Animatable<Float, AnimationVector1D>
            scale.snapTo(1f)
            @Suppress("UNCHECKED_CAST")
            val isLiked = third as State<Boolean>
            @Suppress("UNCHECKED_CAST")
            val likeIconRes = fourth as MutableState<Int>
            likeIconRes.value = if (isLiked.value) R.drawable.home_icon_like_filled else R.drawable.home_icon_like
        }
    }

    /**
     * Returns Nothing because collecting a SharedFlow never completes normally; this case ends
     * only when the calling coroutine is cancelled, and each PlayCommand goes to the
     * StoryPlaybackCollector built from the other three slots.
     */
    private suspend fun collectStoryStats(): Nothing {
        @Suppress("UNCHECKED_CAST")
        val flow = first as SharedFlow<PlayCommand>
        @Suppress("UNCHECKED_CAST")
        flow.collect(
            StoryPlaybackCollector(
                second as StoryPlaybackTracker,
                third as State<() -> Boolean>,
                fourth as State<StoryFeedItem>,
            )
        )
    }

    private suspend fun syncBoardingProgress(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val progressAnim = second as Animatable<Float, AnimationVector1D>
        @Suppress("UNCHECKED_CAST")
        val glowAnim = fourth as Animatable<Float, AnimationVector1D>
        @Suppress("UNCHECKED_CAST")
        val isComplete = (third as State<Boolean>).value
        // When complete, both animations are launched as separate children of scope so they run at
        // the same time, and this function returns without waiting for them; otherwise the two
        // snaps run one after the other in this coroutine.
        if (isComplete) {
            scope.launch { progressAnim.animateTo(1f) }
            scope.launch { glowAnim.animateTo(1f) }
            return
        }
        progressAnim.snapTo(0f)
        glowAnim.snapTo(0.8f)
    }

    private suspend fun submitFeedback() {
        val controller = first as UnpublishedFeedbackSnackbarController
        val projectId = second as String
        @Suppress("UNCHECKED_CAST")
        val selectedReasons = third as List<String>
        val otherFeedback = fourth as String?
        val submitted = controller.repository.report(projectId, PromptOutcome.SUBMITTED, selectedReasons, otherFeedback)
        val allReasons = selectedReasons + listOfNotNull(otherFeedback)
        // No analytics event is sent for a blank project id, but the toast below still depends
        // only on the report result.
        if (projectId.isNotBlank()) {
            // The free-text entry is added only when non-null, then each reason is trimmed and
            // blanks are dropped: selected [" slow ", ""] with other "  " gives reason "slow", and
            // if nothing survives the reason key is left out of the event.
            val reasonParam = allReasons.map { it.trim() }.filter { it.isNotBlank() }.joinToString(",")
            val event = AppLogEventBuilder.createEvent("project_snackbar_feedback_result", "project_id", projectId)
            event.putString("result", if (submitted) "success" else "fail")
            if (reasonParam.isNotBlank()) event.putString("reason", reasonParam)
            event.report()
        }
        if (submitted) {
            ToastUtils.shortToast(StringResources.getString(R.string.home_ai_feedback_received))
        }
    }

    /**
     * Like collectStoryStats, this never returns; every event from the view model's eventFlow goes
     * to a ScrollToTopCollector that holds the three list states.
     */
    private suspend fun collectScrollEvents(): Nothing {
        val viewModel = first as SearchViewModel
        val exploreListState = second as LazyGridState
        val zendaRioListState = third as LazyListState
        val workListState = fourth as LazyGridState
        viewModel.eventFlow.collect(ScrollToTopCollector(1, viewModel, exploreListState, zendaRioListState, workListState))
    }

    // Scrolls to the item after the current one unless it is already visible.
    private suspend fun scrollToNextTopicItem() {
        val viewModel = second as TopicDetailViewModel
        @Suppress("UNCHECKED_CAST")
        val stories = third as State<List<BaseStory>>
        if (stories.value.isNotEmpty()) {
            val idx = viewModel.currentIndex
            // A negative currentIndex means there is nothing to scroll to. Example: index 3
            // targets item 4; if item 4 is already among the visible grid items the index is just
            // cleared, otherwise the grid animates to item 4 with zero offset before clearing.
            if (idx >= 0) {
                val nextIdx = idx + 1
                val gridState = fourth as LazyGridState
                if (gridState.layoutInfo.visibleItemsInfo.any { it.index == nextIdx }) {
                    viewModel.currentIndex = -1
                    return
                }
                gridState.animateScrollToItem(nextIdx, 0)
                // Clearing to -1 on both paths makes a repeated run a no-op until the view model
                // sets a new index.
                viewModel.currentIndex = -1
            }
        }
    }

    private suspend fun saveAndShareToDouyin() {
        val activity = first as Activity
        val story = second as BaseStory
        val videoUrl = third as String
        val helper = fourth as DouyinShareAction
        // The loading indicator is hidden on a Success result, on a Failure result and on any
        // thrown Exception, but a CancellationException is rethrown at once so cancellation
        // reaches the caller without a toast.
        try {
            val result = StoryVideoSaver.saveVideoToGallery(activity, story.storyId, videoUrl)
            LoadingController.hideLoading()
            when (result) {
                is SaveResult.Success -> {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_saved_to_album))
                    // Douyin is opened only after the video is in the gallery, and the onChange
                    // callback and share API call happen only when opening reports true.
                    if (helper.openDouyin(activity)) {
                        helper.onChange?.invoke(null)
                        helper.callStoryShareApi(story)
                    }
                }
                is SaveResult.Failure -> {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_save_failed))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadingController.hideLoading()
            ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_save_failed))
        }
    }

    private suspend fun saveAndShareToXhs() {
        val activity = first as Activity
        val story = second as BaseStory
        val videoUrl = third as String
        val helper = fourth as XhsShareChannel
        // Same flow as the Douyin case, with XhsShareChannel opening its app and making the share
        // call.
        try {
            val result = StoryVideoSaver.saveVideoToGallery(activity, story.storyId, videoUrl)
            LoadingController.hideLoading()
            when (result) {
                is SaveResult.Success -> {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_saved_to_album))
                    if (helper.openXHS(activity)) {
                        helper.onChange?.invoke(null)
                        helper.callStoryShareApi(story)
                    }
                }
                is SaveResult.Failure -> {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_save_failed))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoadingController.hideLoading()
            ToastUtils.shortToast(StringResources.getString(R.string.home_share_video_save_failed))
        }
    }

    private suspend fun buildWechatThumb() {
        val thumbHelper = second as WxShareHelper
        @Suppress("UNCHECKED_CAST")
        val onComplete = fourth as (WxShareHelper) -> Unit
        // The thumb is built and stored on the helper before onComplete runs, so the callback
        // receives a helper whose defaultThumbData is already set.
        thumbHelper.defaultThumbData = thumbHelper.buildThumb(third as Bitmap)
        onComplete.invoke(thumbHelper)
    }

    private suspend fun callWechatShareApi() {
        val wxHelper = fourth as WxShareHelper
        try {
            val request = WechatShareRequest(second as String, third as String)
            val wxShareResponse = ShareApi.getInstance().wechatShare(request)
            // Only a successful response updates msgSignature, and a null data payload sets it to
            // null; failures and thrown exceptions are only logged, leaving the previous signature
            // in place.
            if (wxShareResponse.isSuccess()) {
                val data = wxShareResponse.data as WechatShareData?
                wxHelper.msgSignature = data?.signature
                AppLogger.debug("WXShare", "wechatShare接口调用成功")
                // The log line records only whether a signature exists, never its value.
                Log.d("WXShare", "服务端返回结果成功，signature: ${if (wxHelper.msgSignature != null) "<hidden>" else null}")
                return
            }
            AppLogger.error("WXShare", "wechatShare接口调用失败: ${wxShareResponse.msg}")
            Log.e("WXShare", "服务端返回错误: ${wxShareResponse.msg}")
        } catch (e: Exception) {
            AppLogger.error("WXShare", "wechatShare接口请求异常: ${e.message}")
            Log.e("WXShare", "调用wechatShare接口失败: ${e.message}")
        }
    }
}
