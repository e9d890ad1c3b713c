/*
 * Routes a chosen template to its next screen by emitting events on the injected dispatcher.
 * handleTemplateJump picks one of three paths. QA-pattern templates go straight to GlobalZenroBex.
 * Single reference-image templates first need partial storage read permission, then open a
 * single-pick album picker. All other templates go to GlobalZenroBex with no image. The picker's
 * callback calls navigateToGlobalChatWithTemplate again and attaches the picked image for PICTURE,
 * MEME and TEXT project types.
 */
package app.meme.usecase

import app.globalchat.GlobalZenroBexParamFactory
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.AlbumPickerInitParam
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.page.data.ImageData
import lacp.AppLogger.logD
import provider.ProviderHolder
import provider.inject

/**
 * Process Template Jump Use Case
 *
 * Encapsulates all navigation logic for template selection.
 */
class ProcessTemplateJumpUseCase : ProviderHolder {
  /**
   * Every navigation path in this class emits through this one dispatcher.
   */
  private val service: NavigatorDispatcher by inject()
  companion object {
    private const val TAG = "ProcessTemplateJumpUseCase"
  }

  /**
   * Handle template jump
   */
  fun handleTemplateJump(params: ProcessTemplateJumpParams) {
    val template = params.template
    // A template that is both a QA pattern and a single reference image takes the QA branch. Each
    // matched branch returns, so only unmatched templates reach the session path.
    when {
      template.isQaPattern() -> {
        val questionSheetId = template.questionSheetId
        // Without a question sheet the jump is dropped, and only the log records it.
        if (questionSheetId.isNullOrEmpty()) {
          logD("QA type but questionSheetId is null or empty", TAG)
          return
        }
        // The caller's value wins; the template's value is used only when params holds null.
        val chatQuestionEnable = params.chatQuestionEnable ?: template.chatQuestionEnable
        logD("handleTemplateJump chatQuestionEnable:${chatQuestionEnable}", TAG)
        // Unlike the session path, this passes no image and an explicit 0 ahead of chatEntry.
        val qaParam = GlobalZenroBexParamFactory.fromTemplate(
          params.source,
          params.customEntranceInfo,
          template,
          params.topicIds,
          params.playFromPage,
          params.sourceProjectId,
          null,
          params.preSelectedStyleId,
          0,
          params.chatEntry
        )
        service.emit(NavigationEvent.NavigateToGlobalZenroBex(qaParam))
        return
      }
      template.isSingleReferImage() -> {
        // 本地垫图类模板，先检测权限，后选择参考图
        if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE).not()) {
          // Only a success callback is given, so the picker opens only after the grant; this call
          // returns at once.
          PermissionUtil.requestStorage(onSuccess = { onStorageGranted(params) })
          return
        }
        // always show album picker for referenceImage templates
        navigateToTemplateCreator(params)
        return
      }
    }
    // 会话模式
    navigateToGlobalChatWithTemplate(params, null, null)
  }

  /**
   * StoragePermission requestStoragePermission 回调
   */
  private fun onStorageGranted(params: ProcessTemplateJumpParams) {
    logD("handleBottomButtonClick requestStoragePermission callback", TAG)
    navigateToTemplateCreator(params)
  }

  /**
   * Navigate to GlobalZenroBex with template from session path
   *
   * @param pictureData Reference picture, used for PICTURE templates
   * @param memeData Meme/text image, used for MEME/TEXT templates
   */
  fun navigateToGlobalChatWithTemplate(
    params: ProcessTemplateJumpParams,
    pictureData: ImageData? = null,
    memeData: ImageData? = null
  ) {
    // A picture wins over meme data when both are given; with neither, the screen opens without an
    // image.
    val initParam = GlobalZenroBexParamFactory.fromTemplate(
      source = params.source,
      customEntranceInfo = params.customEntranceInfo,
      template = params.template,
      topicIds = params.topicIds,
      sessionStartSource = params.playFromPage,
      sourceProjectId = params.sourceProjectId,
      imageData = pictureData ?: memeData,
      preSelectedStyleId = params.preSelectedStyleId,
      chatEntry = params.chatEntry,
    )
    service.emit(NavigationEvent.NavigateToGlobalZenroBex(initParam))
  }

  /**
   * Navigate to template creator with image selection (album picker)
   */
  fun navigateToTemplateCreator(params: ProcessTemplateJumpParams) {
    // Read before the picker opens, so the callback uses this template's project type.
    val projectType = params.template.projectType
    // The picker allows one item. An empty selection navigates nowhere, yet the callback still
    // returns true.
    service.emit(
      AlbumPickerInitParam(
        source = params.source,
        useMultiSelectMode = false,
        imageSelectedAction = { mediaViewDataList, _ ->
          mediaViewDataList.firstOrNull()?.let {  selectedAssetMediaViewData ->
            when (projectType) {
              // projectType holds the raw value, so each case compares against an enum's value.
              ProjectType.PICTURE.value -> {
                navigateToGlobalChatWithTemplate(
                  params = params,
                  pictureData = selectedAssetMediaViewData
                )
              }
              ProjectType.MEME.value, ProjectType.TEXT.value -> {
                // MEME and TEXT share this branch; their image goes in as memeData and ends in the
                // same imageData slot as a picture.
                navigateToGlobalChatWithTemplate(
                  params = params,
                  memeData = selectedAssetMediaViewData
                )
              }
              else -> {
                // 其他类型模板（无需参考图）直接进入会话
                navigateToGlobalChatWithTemplate(params)
              }
            }
          }
          true
        },
        showCamera = true,
        maxSelectCount = 1
      ).toNavigationAction()
    )
  }
}
