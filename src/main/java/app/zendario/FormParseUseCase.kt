/*
 * Sends a story as a single WebSocket form-parse request and delivers the matching reply through
 * callbacks. The request can also carry base images, role references and metadata. Each
 * submitStory call removes the previous request's once-listener and then stores the new requestId
 * in activeRequestId. The listener checks every error and message against that id, so replies to
 * superseded requests are ignored. monitorRole picks whether a ReferImageResponse or a
 * MessageResponse goes to onSuccess.
 */
package app.zendario

import app.wellevex.toReferImage
import app.zendario.keys.RoleItemMappers
import lacp.AppLogger
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.FormParseRequest
import com.callelor.moment.common.bean.wss.FormParseRequestData
import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.ReferImageResponse
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import drawable.CommonStrings
import java.util.concurrent.atomic.AtomicReference

/**
 * 表单解析用例，通过 WebSocket 一次性提交故事与参考素材，解析参考图或文本结果。
 */
class FormParseUseCase {
    /**
     * The last request sent. It is kept only so the next submission can remove that request's
     * listener by requestId.
     */
    private var activeRequest: FormParseRequest? = null
    /**
     * Read inside the listener callbacks to decide whether a reply or error belongs to the newest
     * request. It is null between clearing the old request and setting the new id.
     */
    private val activeRequestId = AtomicReference<String?>(null)

    /**
     * 提交表单并注册一次性响应监听，回调返回参考图或文本消息。
     *
     * @param monitorRole true 返回参考图结果，false 返回解析文本消息
     */
    fun submitStory(
        projectId: String?,
        story: String?,
        baseImageList: List<ImageData>? = null,
        roleItemList: List<RoleItem>? = null,
        quateVik: QuateVikItem? = null,
        trackInfo: TrackInfo? = null,
        projectType: Int = ProjectType.PICTURE.value,
        localProjectId: String? = null,
        templateId: String? = null,
        questionSheetId: String? = null,
        copyType: Int? = null,
        sourceProjectId: String? = null,
        monitorRole: Boolean = true,
        topicIds: List<String>? = null,
        onSuccess: ((WSResponse<*>) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
        timeoutMillis: Long = 30_000L
    ) {
        AppLogger.logI("projectId : $projectId, story: $story", TAG)
        val pid = projectId
        // A null or blank projectId reports "projectId null" through onError and sends nothing.
        // Any earlier request and its listener stay in place.
        if (pid.isNullOrBlank()) {
            onError?.invoke("projectId null")
            return
        }
        val storyText = story.orEmpty()
        // Images with a blank cdnPath are dropped before mapping. A null list stays null rather
        // than becoming an empty list.
        val imgList = baseImageList?.filter { it.cdnPath.isNotBlank() }?.map { it.toReferImage() }
        // The server answers with its reference images as roles, so the roles go out as refer_images.
        val roleList = roleItemList?.map { RoleItemMappers.toReferImage(it) }
        val data = FormParseRequestData(
            text = storyText,
            baseImages = imgList,
            referImages = roleList,
            quateVik = quateVik,
            trackInfo = trackInfo,
            projectType = projectType,
            localProjectId = localProjectId,
            templateId = templateId,
            questionSheetId = questionSheetId,
            copyType = copyType,
            sourceProjectId = sourceProjectId,
            topicIds = topicIds
        )
        // The previous listener is removed before the new request goes out, so a late reply to the
        // old request cannot reach this call's callbacks through it.
        activeRequest?.let { prev ->
            WebSocketProxy.removeOnceListener(prev.requestId)
        }
        activeRequest = null
        activeRequestId.set(null)
        // 发送一次性请求并注册监听
        val request = FormParseRequest(pid).apply { this.data = data }
        // The id is stored before sending, so a reply that arrives while sendOnceRequest is still
        // running already matches.
        activeRequestId.set(request.requestId)
        val success = WebSocketProxy.sendOnceRequest(
            request = request,
            listener = object : WebSocketListener {
                override fun onError(throwable: Throwable, requestId: String) {
                    // Errors tagged with any other requestId are dropped silently, so a superseded
                    // request never triggers this call's onError.
                    if (requestId == activeRequestId.get()) {
                        AppLogger.getLogWTF(throwable)
                        onError?.invoke(CommonStrings.networkErrorText)
                    }
                }

                override fun onMessage(response: WSResponse<*>): Boolean {
                    // Returning false for a stale reply leaves it for other listeners instead of
                    // consuming it.
                    if (response.requestId != activeRequestId.get()) {
                        AppLogger.logI(
                            "Ignored stale response: ${response.requestId}, active: ${activeRequestId.get()}",
                            TAG
                        )
                        return false
                    }
                    when (response) {
                        is ReferImageResponse -> {
                            if (monitorRole) onSuccess?.invoke(response)
                            // Returning true consumes the response and hides it from later
                            // listeners. With monitorRole, ReferImageResponse is consumed and
                            // MessageResponse is passed on; otherwise it is the reverse.
                            return monitorRole // true: 拦截它，不再给后续监听器; false: 放行给文本处理的监听器
                        }

                        is MessageResponse -> {
                            // With monitorRole false, text replies go to onSuccess and are
                            // consumed. Reference-image replies pass through untouched.
                            if (!monitorRole) onSuccess?.invoke(response)
                            return !monitorRole // true: 拦截它
                        }

                        else -> {
                            // 其他类型的响应，默认放行
                            return false
                        }
                    }
                }
            },
            timeout = timeoutMillis
        )
        // If sending fails, onError fires here. activeRequest is still set below, so the next
        // submission removes this request's listener.
        if (!success) {
            AppLogger.logI("sendMessage failed", TAG)
            onError?.invoke(CommonStrings.networkErrorText)
        }
        activeRequest = request
    }

    companion object {
        private const val TAG = "FormParseUseCase"
    }
}
