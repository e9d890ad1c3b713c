/*
 * Turns a creator deep link into a jump request by reading its query parameters from the Uri. Jump
 * type, template, topics and version go into a JumpInfo, and the chat entry type and id go into
 * CreatorDeepLinkParams. Both are handed to the ImageCreationJumper together with the source and
 * the optional push id. The method returns true on every path, including when jump_type is
 * missing.
 */
package neai

import app.deeplink3.CreatorDeepLinkParams
import app.deeplink3.DeepLinkData
import app.raltaren.ImageCreationJumper
import app.navigation2.ContentItem
import com.callelor.moment.common.bean.topic.JumpInfo
import com.callelor.moment.common.bean.topic.JumpParam
import org.koin.core.Koin
import lacp.AppLogger
import provider.Providers

/**
 * 创作者深度链接处理器
 *
 * 处理创作者相关的深度链接请求：解析 jump_type 等参数后交给用例执行跳转。
 */
class CreatorDeepLinkProcessor : AppComponent {

    companion object {
        private const val TAG = "CreatorDeepLinkProcessor"

        private const val PARAM_JUMP_TYPE = "jump_type"
        private const val PARAM_TEMPLATE_ID = "template_id"
        private const val PARAM_REQUIRED_VERSION = "required_version"
        private const val PARAM_TOPIC_IDS = "topic_ids"
    }

    /**
     * Created lazily, so a processor that never handles a link never builds a jumper, and later
     * calls reuse the same instance.
     */
    private val processOperateJumpUseCase by lazy { ImageCreationJumper() }

    override val enabledFeatures: Set<String> get() = setOf("creator")

    override suspend fun sendRequest(
        deepLinkData: DeepLinkData,
        contentItem: ContentItem?
    ): Boolean {
        val uri = deepLinkData.uri

        // A non-numeric value such as "abc" becomes null and ends processing at the check below.
        val jumpType = uri.getQueryParameter(PARAM_JUMP_TYPE)?.toIntOrNull()

        val templateId = uri.getQueryParameter(PARAM_TEMPLATE_ID)
        // Comma-separated ids are trimmed and blank entries dropped, so " a, ,b" gives [a, b]; a
        // missing or blank parameter gives an empty list.
        val topicIds = uri.getQueryParameter(PARAM_TOPIC_IDS)
            ?.takeIf { it.isNotBlank() }
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotBlank() }
            .orEmpty()
        val requiredVersion = uri.getQueryParameter(PARAM_REQUIRED_VERSION)

        val chatEntryType = uri.getQueryParameter("chat_entry_type")?.toIntOrNull()
        val chatEntryId = uri.getQueryParameter("chat_entry_id")?.takeIf { it.isNotBlank() }

        // Falls back to "default" when absent; extras stay null unless push_unique_id is
        // non-blank.
        val source = uri.getQueryParameter("source") ?: "default"
        val pushUniqueId = uri.getQueryParameter("push_unique_id")
        val extras = pushUniqueId?.takeIf { it.isNotBlank() }?.let {
            mapOf("push_unique_id" to it)
        }

        AppLogger.logD(
            "Processing creator deep link: jumpType=$jumpType, templateId=$templateId, topicIds=$topicIds, requiredVersion=$requiredVersion, source=$source, pushUniqueId=$pushUniqueId",
            TAG
        )

        // Without a jump type nothing is dispatched, yet the link is still reported as handled.
        if (jumpType == null) {
            AppLogger.logW("jump_type is missing or invalid", TAG)
            return true
        }

        val jumpInfo = JumpInfo(
            jumpType = jumpType,
            jumpParam = JumpParam(
                templateId = templateId,
                topicIds = topicIds,
                requiredVersion = requiredVersion
            )
        )

        val communityParams = CreatorDeepLinkParams(
            chatEntryType = chatEntryType,
            chatEntryId = chatEntryId
        )

        processOperateJumpUseCase.handleOperationJump(
            enterFrom = source,
            jumpInfo = jumpInfo,
            customParams = extras,
            chatEntrySource = communityParams
        )
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()

}
