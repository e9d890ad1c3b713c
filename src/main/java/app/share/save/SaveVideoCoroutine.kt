/*
 * Saves the story's video file at currentVideoPath to the gallery and reports the result through
 * tracker events, an optional toast and the callback. On success it clears the saving state, emits
 * the started event, calls the share API and save callback, and passes true. On a failure result
 * or a thrown exception it clears the state, emits the completed event and passes false. The
 * finally block lowers the active save count once on every exit path.
 */
package app.share.save

import android.content.Context
import app.image.SaveResult
import com.callelor.moment.home.R
import java.util.concurrent.CancellationException
import lacp.AppLogger
import lacp.LogUtils
import app.util2.StringResources
import app.toast.ToastUtils2

class SaveVideoCoroutine(
    private val context: Context?,
    private val saveAction: SaveAction,
    private val currentVideoPath: String,
    private val callback: ((Boolean) -> Unit)?
) {
    suspend operator fun invoke() {
        try {
            // A null context throws at the !! here, and the general Exception handler below turns
            // that into a failure toast and callback(false).
            when (val result = StoryVideoSaver.saveVideoToGallery(context!!, saveAction.story.storyId, currentVideoPath)) {
                is SaveResult.Success -> {
                    StoryVideoSaveTracker.clearSavingState(saveAction.story.storyId)
                    StoryVideoSaveTracker.emitStarted(saveAction.story.storyId)
                    if (!saveAction.silent) {
                        ToastUtils2.shortToast(
                            StringResources.getString(R.string.home_share_video_saved)
                        )
                    }
                    saveAction.callStoryShareApi()
                    saveAction.saveCallback?.invoke(null)
                    callback?.invoke(true)
                }
                is SaveResult.Failure -> {
                    StoryVideoSaveTracker.clearSavingState(saveAction.story.storyId)
                    StoryVideoSaveTracker.emitCompleted(saveAction.story.storyId)
                    if (!saveAction.silent) {
                        ToastUtils2.shortToast(
                            StringResources.getString(R.string.home_share_video_save_failed)
                        )
                    }
                    AppLogger.getLogE(result.message)
                    callback?.invoke(false)
                }
            }
        } catch (exception: CancellationException) {
            StoryVideoSaveTracker.clearSavingState(saveAction.story.storyId)
            StoryVideoSaveTracker.emitCompleted(saveAction.story.storyId)
            throw exception
        } catch (exception: Exception) {
            StoryVideoSaveTracker.clearSavingState(saveAction.story.storyId)
            StoryVideoSaveTracker.emitCompleted(saveAction.story.storyId)
            if (!saveAction.silent) {
                ToastUtils2.shortToast(
                    StringResources.getString(R.string.home_share_video_save_failed)
                )
            }
            LogUtils.error("SaveAction", "saveVideo error: ${exception.message}")
            callback?.invoke(false)
        } finally {
            StoryVideoSaver.decrementActiveSaves()
        }
    }
}
