/*
 * Adapts UI and upload callbacks to view model calls or to a pending continuation by returning
 * ready-made lambdas. Each factory captures its target, so callers pass the lambda along without
 * holding the view model. The three image handlers share the same list-and-item signature but
 * differ in their Boolean result and in how many images they use.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import app.avatarcrop.AvatarPreviewViewModel
import app.content.upload.ContentUploadViewModel
import app.navigation2.ContentItem
import app.profile.edit.AvatarViewModel
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.FollowType
import com.callelor.moment.common.upload.UploadException
import com.callelor.moment.home.page.data.ImageData
import drawable.CommonStrings
import follow.FollowListViewModel
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

// Fails a still pending upload; a blank message falls back to the generic one.
internal fun <T> uploadFailureHandler(continuation: CancellableContinuation<T>): (String, Int) -> Unit =
    { msg, code ->
        if (continuation.isActive) {
            // This code only runs while the continuation is active, so a late or repeated failure
            // callback is ignored instead of resuming a second time, which would throw.
            var message = msg
            if (message.isBlank()) {
                message = CommonStrings.defaultErrorMessage()
            }
            continuation.resumeWithException(UploadException(code, message, true))
        }
    }

/**
 * A style without a style_id is dropped silently, so onStyleSelected only ever receives a non-null
 * id.
 */
internal fun styleSelectedHandler(onStyleSelected: (String, String) -> Unit): (String, QuateVikItem) -> Unit =
    { messageId, style ->
        val styleId = style.style_id
        if (styleId != null) {
            onStyleSelected(messageId, styleId)
        }
    }

internal fun followChangedHandler(viewModel: FollowListViewModel): (FollowType, Boolean) -> Unit =
    { followType, followed ->
        viewModel.updateFollowState(followType, followed)
    }

/**
 * Passes every picked image on, ignores the ContentItem and always returns true.
 */
internal fun contentImagesHandler(viewModel: ContentUploadViewModel): (List<ImageData>, ContentItem) -> Boolean =
    { param, _ ->
        viewModel.handleImageSelected(param)
        true
    }

/**
 * Only the first image is used, and an empty list does nothing; the result is false in every case.
 */
internal fun previewImageHandler(viewModel: AvatarPreviewViewModel): (List<ImageData>, ContentItem) -> Boolean =
    { param, _ ->
        val data = param.firstOrNull()
        if (data != null) {
            // onImagePicked is nullable, so with no callback set the pick is lost.
            viewModel.onImagePicked?.invoke(data)
        }
        false
    }

internal fun avatarImageHandler(viewModel: AvatarViewModel): (List<ImageData>, ContentItem) -> Boolean =
    { param, item ->
        val data = param.firstOrNull()
        if (data != null) {
            // The upload runs in the view model's scope, so this handler returns false without
            // waiting, and the upload stops if that scope is cancelled.
            viewModel.viewModelScope.launch {
                viewModel.uploadAvatar(data, item)
            }
        }
        false
    }
