/*
 * Defines the message variants as immutable data classes that share a client id and a server id,
 * with fields that differ per variant. Each variant's clientId defaults to a new random UUID
 * string, while serverId has no default and must be passed in. Most variants default direction to
 * 0, but StartCreation defaults it to 1 and RoundEnd to 2. ImageGeneration and RoundEnd also
 * require a clientRequestId.
 */
package message

import app.creator.EmojiState
import app.zendario.keys.RequestStatus
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.page.zendario.data.RoleItem
import java.util.UUID

/**
 * Because the class is sealed, a when expression over Message2 used as a value must cover every
 * subclass or have an else branch.
 */
sealed class Message2 {
    /**
     * A fresh UUID is drawn only when this argument is left out; copy() on any variant keeps the
     * existing value unless one is passed.
     */
    abstract val clientId: String // 客户端生成的UUID（唯一）
    /**
     * No variant gives this a default, so every constructor call must supply it.
     */
    abstract val serverId: String // 服务器生成的ID

    // 文本消息
    data class Text(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val direction: Int = 0,
        val content: String = ""
    ) : Message2()

    // 纯文本消息
    data class PlainText(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val direction: Int = 0,
        val content: String = ""
    ) : Message2()

    // 开始创作
    data class StartCreation(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val  direction: Int = 1,
        val storyContent: String = "", // 故事
        val quateVik: QuateVikItem? = null,// 画风
        val referImages: List<RoleItem> = emptyList(),//参考图
        val requestState: RequestStatus = RequestStatus.Requesting,
    ) : Message2()

    // 图片创作消息
    data class ImageGeneration(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val direction: Int = 0,
        val clientRequestId: String,
        val title: String = "",
        val content: String = "",
        val currentCount: Int = 0,
        val totalCount: Int = 0,
        val isLoading: Boolean = true, // 是否加载中
    ) : Message2()

    // 节点执行消息
    data class NodeExecution(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val direction: Int = 0,
        val action: Int = 0,
        val title: String = "",
        val content: String = "",
    ) : Message2()

    // round的结束状态
    data class RoundEnd(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val clientRequestId: String,
        val direction: Int = 2,
    ) : Message2()

    // Rive动画消息
    data class RiveAnimation(
        override val clientId: String = UUID.randomUUID().toString(),
        override val serverId: String,
        val direction: Int = 0,
        val animationNumber: EmojiState = EmojiState.FIRST_APPEARANCE
    ): Message2()
}
