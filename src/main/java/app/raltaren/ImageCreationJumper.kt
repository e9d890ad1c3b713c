/*
 * Turns a JumpInfo into one of four navigation paths, after a version check that can stop
 * everything with an upgrade toast. handleOperationJump picks the path from jumpType: 1 opens an
 * inner route with customParams encoded into it, 2 loads a template and hands it on, 3 opens the
 * text-only input screen, and 4 opens a single-image picker whose choice then opens the same input
 * screen. Every path carries enterFrom, customParams, topicIds and chatEntrySource, so each target
 * gets the same source and entry context. Any other jumpType value does nothing.
 */
package app.raltaren

import app.content.type.CustomEntranceInfoFactory
import app.deeplink.jumpInnerUri
import app.deeplink3.CreatorDeepLinkParams
import app.deeplink3.toChatEntry
import app.globalchat.GlobalZenroBexParamFactory
import kqus.GsonUtils
import app.meme.usecase.GetMemeTemplateDetailUseCase
import app.meme.usecase.ProcessTemplateJumpParams
import app.meme.usecase.ProcessTemplateJumpUseCase
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.AlbumPickerInitParam
import app.toast.ToastUtils2
import laro.UrlParamUtils
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.topic.JumpInfo
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.URLEncoder

/**
 * 图像创作跳转技术组件 (Image Creation Jumper)
 * 职责：处理根据 JumpInfo 配置执行的图像跳转逻辑。
 */
class ImageCreationJumper : KoinComponent {

    /**
     * Injected by Koin; serves types 3 and 4, and the picker callback emits through it again
     * later.
     */
    private val navigationDispatcher: NavigatorDispatcher by inject()

    /**
     * Built on first use, so only type 2 jumps ever create it.
     */
    private val getMemeTemplateDetailUseCase by lazy { GetMemeTemplateDetailUseCase() }

    private val processTemplateJumpUseCase by lazy { ProcessTemplateJumpUseCase() }

    /**
     * Suspends only because type 2 awaits the template lookup; the other types just emit or call
     * jumpInnerUri.
     */
    suspend fun handleOperationJump(
        enterFrom: String,
        jumpInfo: JumpInfo,
        customParams: Map<String, String>? = null, // 保留外部传入的参数作为补充
        chatEntrySource: CreatorDeepLinkParams? = null // 用于跳转后传递 chatEntry 参数
    ) {
        // 卫语句 1：版本兼容性校验
        // 如果当前版本不支持该跳转类型，给出 Toast 提示并直接中断跳转逻辑
        if (!VersionGate.isAppVersionEnable(jumpInfo)) {
            ToastUtils2.shortToast(
                StringResources.getString(StringResIds.common_upgrade_for_feature)
            )
            // Returning here skips the whole when, so no jump type runs on an unsupported version.
            return
        }

        // --- 执行跳转逻辑 ---
        when (jumpInfo.jumpType) {
            1 -> {
                // 类型 1：内部路由跳转 (Inner Router)
                // 取出字符串型的目标路由
                val routeUri = jumpInfo.jumpParam.route
                // 如果有额外参数 (JSON)，将其追加到 URL 上
                val finalUri = if (customParams != null && customParams.isNotEmpty()) {
                    // An empty map is treated like null, so no empty extras value is added. For
                    // example, {"a":"1"} becomes JSON and is then UTF-8 URL-encoded, so its braces
                    // and quotes stay inside a single extras value.
                    UrlParamUtils.addUrlParam(routeUri, "extras", URLEncoder.encode(GsonUtils.toJson(customParams), "UTF-8"))
                } else routeUri
                // 触发全局的内部路由分发器执行跳转
                jumpInnerUri(finalUri, enterFrom)
            }

            2 -> {
                // The lookup and follow-up navigation are delegated so that this method stays a
                // flat dispatch over jump types.
                handleTemplateJump(enterFrom, jumpInfo, customParams, chatEntrySource)
            }
            
            // Unlike type 4, no image or text content is passed (content is null), but topicIds
            // and the chat entry are still forwarded.
            3 -> {
                // 类型 3：跳转到全局聊天创作的输入界面（纯文本）
                // 纯净构造进入输入态的参数映射对象并传递给组件
                navigationDispatcher.emit(
                    NavigationEvent.NavigateToGlobalZenroBex(
                        GlobalZenroBexParamFactory.fromTextOnly(
                            source = enterFrom,
                            customEntranceInfo = app.content.type
                                .CustomEntranceInfoFactory.createCustomEntranceInfo(
                                source = enterFrom,
                                extras = customParams
                            ),
                            content = null,
                            topicIds = jumpInfo.jumpParam.topicIds,
                            chatEntry = chatEntrySource?.toChatEntry(),
                        )
                    )
                )
            }

            4 -> {
                // 类型 4：选图需要存储权限，无权限时先申请再进入选图
                if (PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
                    // With permission already granted, the picker opens at once without a request.
                    handleImageCreation(enterFrom, jumpInfo, customParams, chatEntrySource)
                } else {
                    PermissionUtil.requestStorage({
                        // Captures the same arguments, so the picker opened after the permission
                        // request has the same context as the direct path.
                        handleImageCreation(enterFrom, jumpInfo, customParams, chatEntrySource)
                    })
                }
            }
        }
    }

    /**
     * 类型 2：模板聚合配置跳转
     * 根据模板 ID 拉取模板详情，并进行跳转编辑
     */
    suspend fun handleTemplateJump(
        enterFrom: String,
        jumpInfo: JumpInfo,
        customParams: Map<String, String>?,
        chatEntrySource: CreatorDeepLinkParams?
    ) {
        // A missing templateId ends silently, with no toast, unlike a failed lookup.
        val templateId = jumpInfo.jumpParam.templateId ?: return
        // Only the Success and Failed results are handled; each one ends the method.
        when (val result = getMemeTemplateDetailUseCase(templateId)) {
            is GetMemeTemplateDetailUseCase.Result2.Success -> {
                // playFromPage comes from the "group_play_from_page" entry and is null when that
                // key or customParams is absent.
                processTemplateJumpUseCase.handleTemplateJump(
                    ProcessTemplateJumpParams(
                        source = enterFrom,
                        customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(enterFrom, customParams),
                        template = result.template,
                        playFromPage = customParams?.get("group_play_from_page") as String?,
                        topicIds = jumpInfo.jumpParam.topicIds,
                        chatEntry = chatEntrySource?.toChatEntry()
                    )
                )
            }

            is GetMemeTemplateDetailUseCase.Result2.Failed -> {
                // On failure the message is shown and no navigation happens.
                ToastUtils2.shortToast(result.message)
            }
        }
    }

    /**
     * 统一的图像创作动作分发
     */
    fun handleImageCreation(
        enterFrom: String,
        jumpInfo: JumpInfo,
        customParams: Map<String, String>?,
        chatEntrySource: CreatorDeepLinkParams?
    ) {
        // Single select with a limit of one and no camera, so the callback below expects at most
        // one image.
        navigationDispatcher.emit(
            AlbumPickerInitParam(
                source = enterFrom,
                useMultiSelectMode = false,
                imageSelectedAction = { list, _ ->
                    val image = list.firstOrNull()
                    if (image != null) {
                        // Only the first image is used; an empty list emits nothing, yet the
                        // callback still returns true in both cases.
                        val params = GlobalZenroBexParamFactory.fromImageData(
                            source = enterFrom,
                            customEntranceInfo = app.content.type.CustomEntranceInfoFactory.createCustomEntranceInfo(enterFrom, customParams),
                            imageData = image,
                            topicIds = jumpInfo.jumpParam.topicIds,
                            chatEntry = chatEntrySource?.toChatEntry(),
                        )
                        // This second emit runs later, from the picker callback, only after the
                        // user has chosen an image.
                        navigationDispatcher.emit(NavigationEvent.NavigateToGlobalZenroBex(params))
                    }
                    true
                },
                showCamera = false,
                maxSelectCount = 1
            ).toNavigationAction()
        )
    }
}
