/*
 * Runs one of several UI side effects chosen by resumeIndex, reading every input from the untyped
 * slots subject, payload and extra. Each branch casts those slots to the types it expects, so an
 * index paired with the wrong slot values fails with a ClassCastException. Several branches guard
 * analytics with a MutableState flag that they set afterwards, so repeated invocations log a step
 * only once. Most branches return Unit. Branch 7 returns whether the image was saved, and branch 5
 * returns the Job from its last launch.
 */
package brarotia.stage

import analytics.onboarding.OnboardingAnalytics
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.lifecycle.viewModelScope
import app.animation2.AlphaFadeAnimation
import app.animation2.OnboardingAnimator
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.topic.getAggregationId
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import share.douyin.DouyinShareAction
import feedback.FeedbackProjectItem
import feedcard.toFeedCardItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.brarotia.BraroTiaUiState
import brarotia.UploadStageItem
import app.compose.wrappers.CreatorRecoverEntry
import app.raltaren.VersionGate
import app.share.ShareViewModel
import styleselect.TitleSubtitleItem
import app.lazylist.TopicFirstPageLoader
import app.lazylist.TopicViewModel
import topic.detail.TopicDetailViewModel
import app.state.model.TopicInitParam
import friends.TypewriterAnimation
import plde.WeiboShareAction
import app.share.channel.XhsShareChannel
import java.io.IOException

class CoroutineActionLambda(
    private val resumeIndex: Int,
    private val subject: Any?,
    private val payload: Any?,
    private val extra: Any?,
) : suspend (CoroutineScope) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = when (resumeIndex) {
        0 -> {
            val uiState = subject as BraroTiaUiState
            val hasShown = extra as MutableState<Boolean>
            if (!hasShown.value) {
                // Logs the identity step. hasImage is true only when the avatar path is non-null
                // and non-blank, and hasName is true only when the user name is non-blank.
                OnboardingAnalytics.trackStepShow(
                    step = OnboardStepType.IDENTITY,
                    hasImage = !uiState.userAvatarImageData?.path.isNullOrBlank(),
                    hasName = uiState.userName.isNotBlank(),
                    source = payload as String,
                )
                hasShown.value = true
            }
            Unit
        }

        1 -> {
            // While the extra flag is false, payload copies the title's visibility. Once the flag
            // turns true, the last copied value is kept.
            if (!(extra as MutableState<Boolean>).value) {
                (payload as MutableState<Boolean>).value =
                    (subject as TitleSubtitleItem).titleVisible.value as Boolean
            }
            Unit
        }

        2 -> {
            val hasShown = extra as MutableState<Boolean>
            if (!hasShown.value) {
                // When the upload item is null, the intro falls back to an empty string.
                OnboardingAnalytics.trackStepShow(
                    step = OnboardStepType.IMAGE_UPLOAD,
                    intro = (subject as UploadStageItem?)?.subtitle ?: "",
                    source = payload as String,
                )
                hasShown.value = true
            }
            Unit
        }

        3 -> {
            // For example, with entries whose nav keys are a, b and c and active keys {a}, the
            // dialogs for b and c are removed.
            val entries = (subject as State<Iterable<CreatorRecoverEntry>>).value
            val activeKeys = payload as Set<Any?>
            val viewModel = extra as HomeMainViewModel
            // Remove dialogs whose nav key is not in the given key set
            entries
                .filter { it.navKey !in activeKeys }
                .forEach { viewModel.removeDialogByNavKey(it.navKey) }
            Unit
        }

        4 -> {
            // A non-null item is stored in extra's state. A null item is instead passed to the
            // payload callback as null.
            val feedbackItem = subject as FeedbackProjectItem?
            if (feedbackItem != null) {
                (extra as MutableState<FeedbackProjectItem?>).value = feedbackItem
            } else {
                (payload as (FeedbackProjectItem?) -> Unit).invoke(null)
            }
            Unit
        }

        5 -> {
            val animator = extra as OnboardingAnimator
            // Both animations run concurrently against the same animator. The branch's result is
            // the typewriter launch's Job.
            scope.launch(block = AlphaFadeAnimation(animator))
            scope.launch(block = TypewriterAnimation(payload as String, animator))
        }

        6 -> {
            // The keyboard is hidden and focus cleared only while the extra flag is true. A null
            // keyboard controller is skipped.
            if ((extra as State<Boolean>).value) {
                (subject as SoftwareKeyboardController?)?.hide()
                (payload as FocusManager).clearFocus()
            }
            Unit
        }

        7 -> {
            val context = subject as Context
            val bitmap = extra as Bitmap
            var saved = false
            try {
                val values = ContentValues()
                // For example, a payload of "code" gives the display name "code.png".
                values.put("_display_name", (payload as String) + ".png")
                values.put("mime_type", "image/png")
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 29) {
                    // Keep the entry pending until the image is fully written
                    values.put("relative_path", Environment.DIRECTORY_PICTURES)
                    values.put("is_pending", 1)
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // A null uri or null stream leaves saved false. On API 29 and above, the inserted
                // row then stays pending.
                if (uri != null) {
                    val stream = context.contentResolver.openOutputStream(uri)
                    if (stream != null) {
                        stream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        // Resetting is_pending to 0 after the stream is closed makes the finished
                        // image visible to other apps.
                        if (sdkInt >= 29) {
                            values.clear()
                            values.put("is_pending", 0)
                            context.contentResolver.update(uri, values, null, null)
                        }
                        saved = true
                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here. Any other exception propagates after the
                // finally block runs.
                LogUtils.error("QrCodeDisplayScreen", "Failed to save QR code: " + e.message)
            } finally {
                // The bitmap is recycled on every path, so the caller must not draw or reuse it
                // after this branch.
                bitmap.recycle()
            }
            saved
        }

        8 -> {
            val viewModel = subject as TopicViewModel
            viewModel.onNavigateToTopicDetail = payload as (TopicItem) -> Unit
            viewModel.onNavigateToStoryList = extra as (TopicItem) -> Unit
            // Reported ids are cleared before the first page loads. The load runs in the view
            // model's own scope, not the scope passed to invoke.
            viewModel.reportedTopicIds.clear()
            viewModel.viewModelScope.launch { TopicFirstPageLoader(viewModel).load() }
            Unit
        }

        9 -> {
            val viewModel = subject as TopicDetailViewModel
            val initParam = payload as TopicInitParam
            // Only the first init param is applied
            if (viewModel.groupPlayParams == null) {
                viewModel.groupPlayParams = initParam
                val source = initParam.source
                viewModel.source = source
                val topicItem = initParam.topicItem
                // The referrer is derived from both the topic item and the source taken from the
                // same init param.
                viewModel.referrer = getAggregationId(topicItem, source)
                viewModel.canLoadMoreFlow.update { topicItem.topItemsHasMore }
                viewModel.uiState.update {
                    it.copy(
                        topicItem = topicItem,
                        buttonRoute = VersionGate.isAppVersionEnable(topicItem.buttonRoute),
                        bannerRoute = VersionGate.isAppVersionEnable(topicItem.banner?.route),
                    )
                }
                // Items whose conversion returns null are dropped, and only the first card for
                // each source is kept. A null topItems list gives an empty list.
                viewModel.storiesFlow.update {
                    topicItem.topItems
                        ?.mapNotNull { item -> item.toFeedCardItem() }
                        ?.distinctBy { card -> card.source }
                        ?: emptyList()
                }
                viewModel.currentTopicId = topicItem.topItemsNextCursor
            }
            // Unlike the fields set above, this callback is replaced on every invocation,
            // including ones where the init param was ignored.
            viewModel.onNavigationToStoryList = extra as (TopicItem) -> Unit
            Unit
        }

        10 -> {
            if ((subject as BaseResponse<*>).isSuccess()) {
                (payload as DouyinShareAction).callback?.invoke((extra as BaseStory).shares + 1)
            }
            Unit
        }

        11 -> {
            val viewModel = subject as ShareViewModel
            val shareItemList = payload as List<Nothing>
            // The given list replaces the flow's current value outright.
            viewModel.items.update { shareItemList }
            viewModel.onDismiss = extra as () -> Unit
            Unit
        }

        12 -> {
            if ((subject as BaseResponse<*>).isSuccess()) {
                (payload as WeiboShareAction).callback?.invoke((extra as BaseStory).shares + 1)
            }
            Unit
        }

        else -> {
            // Every index other than 0 through 12 lands here and applies the same success check to
            // the Xhs channel's callback.
            if ((subject as BaseResponse<*>).isSuccess()) {
                (payload as XhsShareChannel).callback?.invoke((extra as BaseStory).shares + 1)
            }
            Unit
        }
    }
}
