/*
 * Describes a top banner as a DialogState whose interface properties come from its constructor's
 * scenario, policy and creation-time fields. The banner is always non-persistent and shown on the
 * modal layer. The factory builds message banners that may coexist, keyed by message ID.
 */
package app.compose5

import app.dialog3.ConflictStrategy
import app.dialog3.DialogState
import app.dialog3.DisplayType
import app.dialog3.EnqueueMode
import bannerdata.TopBannerData

/**
 * 顶部Banner对话框状态
 */
data class TopBannerDialogState(
    override val id: String,
    override val priority: Int = 50, // Banner的默认优先级
    val scenarioId: String = "top_banner", // Banner专用的场景ID
    override val groupId: String? = null,
    val lifecyclePolicy: ConflictStrategy = ConflictStrategy.REPLACE_EXISTING,
    val enqueuePolicy: EnqueueMode = EnqueueMode.REPLACE_IF_EXISTS,
    val payload: Map<String, Any> = emptyMap(),
    val createdAt: Long = System.currentTimeMillis(),
    val originalData: Any? = null,
    // 顶部Banner特有的数据
    val data: TopBannerData,
    val autoHideDelay: Long,
    val onDismiss: (String) -> Unit = { _ -> }
) : DialogState {

    // The scenario ID doubles as the tag, so default banners ("top_banner") and factory-built
    // message banners ("top_banner_message") carry different tags.
    override val tag: String
        get() = scenarioId

    override val mode: EnqueueMode
        get() = enqueuePolicy

    override val conflictStrategy: ConflictStrategy
        get() = lifecyclePolicy

    // The reported timestamp is createdAt, which by default is the moment the state was
    // constructed.
    override val timestamp: Long
        get() = createdAt

    // Banner不是持久显示
    override val isPersistent: Boolean
        get() = false

    // Banner的显示类型为Modal
    override val layer: DisplayType
        get() = DisplayType.MODAL

    companion object {
        /**
         * 创建消息专用的Banner对话框状态
         */
        fun create(
            originalData: Any?,
            messageId: String,
            data: TopBannerData,
            autoHideDelay: Long,
            onDismiss: (String) -> Unit = { _ -> }
        ): TopBannerDialogState {
            // Prefixing keeps one id per message, so message ID "42" gives "top_banner_42", and
            // the same message ID repeats the id. The payload keeps the raw ID under "messageId".
            return TopBannerDialogState(
                id = "top_banner_$messageId",
                priority = 50,
                scenarioId = "top_banner_message",
                groupId = null,
                lifecyclePolicy = ConflictStrategy.ALLOW_MULTIPLE, // 消息Banner可以多个同存
                enqueuePolicy = EnqueueMode.NORMAL,
                payload = mapOf("messageId" to messageId),
                createdAt = System.currentTimeMillis(),
                originalData = originalData,
                data = data,
                autoHideDelay = autoHideDelay,
                onDismiss = onDismiss
            )
        }
    }
}
