/*
 * Provides helpers for Compose screens that keep their shared state in caller-owned MutableState,
 * MutableIntState and Animatable parameters, so every write is visible to the caller. One helper
 * feeds channel values into two alternating role slots and animates between them. Another forwards
 * press interactions only when a policy allows it. A third turns a role view model's UI state into
 * a save request and records the outcome. The last two handle leaving and showing clear screen,
 * and the suspend helpers must run in a coroutine tied to the screen.
 */
package androidx.constraintlayout.compose

import analytics.AnalyticsRepository
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import zendario.data.CharacterSaveRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.R
import app.model2.InteractiveComicFeedItem
import fenbelix.FenbeLixActions
import fenbelix.FenbeLixWebViewStore2
import fenbelix.exitClearScreenByNativeAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import modifyrole.DefaultImageSelection
import mdis.ModifyRoleViewModel
import mdis.UploadImageState
import resource.ResourceUtils
import zendario.uplift.ModifyStoryInteractionPolicy
import zendario.uplift.PressInteractionCollector

suspend fun ReceiveChannel<Any?>.wobbleRoleChannel(
    animatableTransition: Animatable<Float, AnimationVector1D>,
    spec: AnimationSpec<Float>,
    onToggled: (() -> Unit)?,
    flag: MutableState<Boolean>,
    role1: MutableState<Any?>,
    role2: MutableState<Any?>
) {
    // The loop ends only when the channel closes or the coroutine is cancelled, and each pass runs
    // at most one animation.
    for (interactionState in this) {
        var lastInteraction: Any? = interactionState
        // 通道中已有更新的值时使用该值
        val next = tryReceive().getOrNull()
        if (next != null) {
            lastInteraction = next
        }
        // When flag is true, the current slot is role1 and the target is 1f. When flag is false,
        // the current slot is role2 and the target is 0f.
        val targetValue = if (flag.value) 1f else 0f
        val currentRole = if (flag.value) role1.value else role2.value

        // The new value goes into the hidden slot before animating, and flag flips afterwards.
        // Example: flag true, role1=X, value Y sets role2=Y, animates to 1f and sets flag false. A
        // repeated Y is then compared with role2 and ignored.
        if (lastInteraction != currentRole) {
            if (flag.value) {
                role2.value = lastInteraction
            } else {
                role1.value = lastInteraction
            }
            // animateTo suspends until the animation ends. If it is cancelled, flag and onToggled
            // are skipped while the hidden slot keeps the new value.
            animatableTransition.animateTo(targetValue, spec)
            flag.value = !flag.value
            onToggled?.invoke()
        }
    }
}

// 仅在策略允许切换输入方式时收集交互事件
suspend fun collectModifyPolicyInteractions(
    policy: ModifyStoryInteractionPolicy,
    interactionSource: MutableInteractionSource,
    analyticsRepository: AnalyticsRepository,
    scope: (Any?, Any?) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    keyboardVisible: MutableState<Boolean>,
    onWanted: () -> Unit,
    onInputWanted: (Any?) -> Unit,
) {
    // With switching disallowed it returns at once. Otherwise collect suspends for as long as the
    // coroutine lives.
    if (!policy.canSwitchInputMethod) return
    interactionSource.interactions.collect(
        PressInteractionCollector(
            analyticsRepository,
            scope,
            keyboardController,
            keyboardVisible,
            onWanted,
            onInputWanted,
            0
        )
    )
}

 /**
  * A null projectId returns without sending anything or changing state. On success,
  * updateLocalStateAndCallback handles the state. Failure or an exception clears isSaving and sets
  * errorMessage.
  */
 suspend fun ModifyRoleViewModel.saveRoleToServer() {
    try {
        LogUtils.debug("ModifyRoleViewModel", "========== saveCharacterToServer 开始 ==========")

        val currentProjectId = projectId ?: return
        val characterDesc = uiState.value.roleName
        LogUtils.debug("ModifyRoleViewModel", "projectId=$currentProjectId")
        LogUtils.debug("ModifyRoleViewModel", "characterDesc=$characterDesc")
        LogUtils.debug(
            "ModifyRoleViewModel",
            "gallerySelection=${uiState.value.gallerySelection}"
        )
        LogUtils.debug(
            "ModifyRoleViewModel",
            "roleImage.path=${uiState.value.roleImage.path}"
        )
        LogUtils.debug(
            "ModifyRoleViewModel",
            "roleImage.cdnPath=${uiState.value.roleImage.cdnPath}"
        )

        // 确定选中的图片路径（使用cdnPath）
        val selectImageUrl = when (uiState.value.gallerySelection) {
            is UploadImageState.NewUpload -> uiState.value.roleImage.cdnPath.takeIf { it.isNotEmpty() }
            is UploadImageState.SavedImage -> uiState.value.roleImage.cdnPath.takeIf { it.isNotEmpty() }
            // A saved or new upload with an empty cdnPath also gives null, so only a non-empty CDN
            // path is sent as the selection.
            DefaultImageSelection -> null
        }
        LogUtils.debug("ModifyRoleViewModel", "selectImageUrl=$selectImageUrl")

        val roleId = roleName
        // roleName is also sent as characterId. Null, blank or "0" counts as no linked role.
        val isRoleUnlinked = roleId.isNullOrBlank() || roleId == "0"
        // Uploads without a CDN path are dropped.
        val urls = uiState.value.newUploadedImages.mapNotNull { image -> image.cdnPath.takeIf { it.isNotEmpty() } }
        val list = mutableListOf<String>()
        list.addAll(urls)
        // 未关联角色时把选中的图片一并传递
        if (isRoleUnlinked && selectImageUrl != null && !list.contains(selectImageUrl)) {
            list.add(selectImageUrl)
        }
        // Example: unlinked, uploads [U], selected S gives [U, S]. If S equals U, the list stays
        // [U]. No URLs at all sends null, not an empty list.
        val imageUrlList: List<String?>? = list.ifEmpty { null }
        LogUtils.debug("ModifyRoleViewModel", "imageUrlList=$imageUrlList")
        // The field is sent as true or null, never false.
        val isDisabled = uiState.value.gallerySelection == DefaultImageSelection
        LogUtils.debug("ModifyRoleViewModel", "isDisabled=$isDisabled")
        val request = CharacterSaveRequest(
            projectId = currentProjectId,
            characterDesc = characterDesc,
            characterId = roleName,
            imageUrlList = imageUrlList,
            selectImageUrl = selectImageUrl,
            isDisabled = if (isDisabled) true else null  // 默认头像传true，用户上传传null

        )

        val response = api.publishItem(request)
        if (response.isSuccess()) {
            LogUtils.debug("ModifyRoleViewModel", "保存角色成功: $characterDesc")
            LogUtils.debug("ModifyRoleViewModel", "========== saveCharacterToServer 成功结束 ==========")
            updateLocalStateAndCallback()
        } else {
            val errorMsg = response.responseMsg()
            LogUtils.error("ModifyRoleViewModel", "保存角色失败: $errorMsg")
            LogUtils.debug("ModifyRoleViewModel", "========== saveCharacterToServer 失败结束 ==========")
            uiState.update {
                it.copy(isSaving = false, errorMessage = errorMsg)
            }
        }
    } catch (e: Exception) {
        // CancellationException is an Exception, so cancelling the caller also ends here and sets
        // the generic failure message.
        LogUtils.error("ModifyRoleViewModel", "保存角色异常: ${e.message}")
        LogUtils.debug("ModifyRoleViewModel", "========== saveCharacterToServer 异常结束 ==========")
        uiState.update {
            it.copy(
                isSaving = false,
                errorMessage = ResourceUtils.getString(R.string.home_ai_role_save_failed)
            )
        }
    }
}

// 原生端发来新的动作序号时退出清屏，每个序号只处理一次
fun syncNativeClearScreenAction(
    nativeActionIndex: Int,
    handledActionIndex: MutableIntState,
    feedState: State<Boolean>,
    webViewStore: FenbeLixWebViewStore2,
    feedItem: InteractiveComicFeedItem,
    storyActions: FenbeLixActions,
    storyId: String,
    clearScreenState: MutableState<Boolean>,
    controlsState: MutableState<Boolean>
) {
    // Indices of 0 or below mean no action. The index is stored before the call, so repeated calls
    // with the same index do nothing. Example: 1, 1, 2 exits clear screen twice.
    if (nativeActionIndex > 0 && nativeActionIndex != handledActionIndex.intValue) {
        handledActionIndex.intValue = nativeActionIndex
        exitClearScreenByNativeAction(
            feedState,
            webViewStore,
            feedItem,
            storyActions,
            storyId,
            clearScreenState,
            controlsState,
            true
        )
    }
}

 /**
  * visible is only set true here. The two phases run in order, and any exception, including
  * cancellation, is swallowed.
  */
 suspend fun showClearScreenFeedback(
    scope: CoroutineScope,
    topAnim: Animatable<Float, AnimationVector1D>,
    bottomAnim: Animatable<Float, AnimationVector1D>,
    visible: MutableState<Boolean>,
    firstPhaseAnim: Animatable<Float, AnimationVector1D>,
    sharedAnim: Animatable<Float, AnimationVector1D>,
    fullAnim: Animatable<Float, AnimationVector1D>,
    secondPhaseAnim: Animatable<Float, AnimationVector1D>
) {
    try {
        visible.value = true
        topAnim.snapTo(1f)
        bottomAnim.snapTo(1f)
        scope.launch { firstPhaseAnim.animateTo(1f) }
        scope.launch { sharedAnim.animateTo(1f) }
        // join waits only for fullAnim, so firstPhaseAnim and sharedAnim may still be running when
        // the next phase starts. The later sharedAnim.animateTo(0f) interrupts any unfinished
        // animation toward 1f.
        scope.launch { fullAnim.animateTo(1f) }.join()
        scope.launch { secondPhaseAnim.animateTo(0f) }
        scope.launch { sharedAnim.animateTo(0f) }
        // The function returns only after fullAnim is back at 0f. secondPhaseAnim and sharedAnim
        // can still be running.
        scope.launch { fullAnim.animateTo(0f) }.join()
    } catch (e: Exception) {
        // 动画被取消或失败时忽略
    }
}
