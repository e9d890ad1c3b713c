/*
 * Opens the album picker for a story, first requesting storage access when neither full nor
 * partial read permission is held. Each dependency is a lambda that defaults to the account,
 * permission or feature-config helpers and can be swapped at construction. The picker receives an
 * ImagePickCallback built from this navigator, which later reads the same clamped limit and remix
 * context.
 */
package app.story

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.wss.globalchat.RemixContext
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import app.account.AccountHelper
import app.navigation2.NavigationEvent
import app.state.model.AlbumPickerInitParam
import feature.config.FeatureConfigs

class StoryAlbumNavigator(
    val emitNavigation: (NavigationEvent) -> Unit,
    val isManualLogin: () -> Boolean = { AccountHelper.isLoggedIn() },
    val hasStoragePermission: () -> Boolean = {
        PermissionProxy.hasPermissions(PermissionType.STORAGE) ||
            PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)
    },
    val requestStoragePermission: (() -> Unit) -> Unit = { onSuccess -> PermissionUtil.requestStorage({ onSuccess.invoke() }) },
    val maxBaseImageSelectCount: () -> Int = { FeatureConfigs.getImageModeMultiUploadConfig().baseImageCount }
) {

    // Clamps the configured count to at least 1, so a config of 0 or a negative value still allows
    // one image.
    internal fun resolveMaxBaseImageSelectCount(): Int {
        return maxBaseImageSelectCount().coerceAtLeast(1)
    }

    // A blank remix template id counts as no remix.
    internal fun toRemixContext(story: BaseStory): RemixContext? {
        // A null anywhere along copyData, remix or remixTemplateId also yields null.
        return story.copyData?.remix?.remixTemplateId?.takeIf { it.isNotBlank() }?.let {
            RemixContext(remixTemplateId = it, sourceStoryId = story.storyId)
        }
    }

    private fun openAlbumPickerWithPermissionAction(sourcePage: String, story: BaseStory) {
        // The same clamped value turns on multi-select only above 1 and caps the selection, so a
        // limit of 1 gives a single-select picker.
        val maxCount = resolveMaxBaseImageSelectCount()
        emitNavigation(NavigationEvent.NavigateToAlbumPicker(
            AlbumPickerInitParam(
                source = sourcePage,
                useMultiSelectMode = maxCount > 1,
                imageSelectedAction = ImagePickCallback(this, sourcePage, story),
                showCamera = true,
                maxSelectCount = maxCount,
                onCancel = { },
            )
        ))
    }

    fun openAlbumPickerWithPermission(
        story: BaseStory,
        sourcePage: String
    ) {
        val navigateAction = { openAlbumPickerWithPermissionAction(sourcePage, story) }
        // With permission already held, the picker opens immediately in this call.
        if (hasStoragePermission()) {
            navigateAction.invoke()
        } else {
            // Open the picker once storage access has been granted.
            requestStoragePermission { navigateAction.invoke() }
        }
    }
}
