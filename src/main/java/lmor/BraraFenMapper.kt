/*
 * Turns a draft's images and roles into global chat conversation images, ordered by the draft's
 * attachment order. Images and roles are first indexed by key, then each attachment key is looked
 * up and converted with the given usage.
 */
package lmor

import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.toCharacterConversationImage
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleReferImage
import app.globalchat.toGlobalChatInputConversationImage

private const val DEFAULT_TEXT_MAX_LENGTH = 500

/**
 * 按附件顺序把草稿中的图片和角色转换为全局对话输入图片，找不到对应数据的条目会被跳过。
 */
fun BraraFenDraft.toBraraFenConversationImages(usage: String): List<ConversationImage> {
    // 图片键依次取本地路径、CDN 路径，最后退回原始数据的哈希值
    val imagesByKey = images.associateBy { image ->
        image.path.ifBlank { null } ?: image.cdnPath.ifBlank { null } ?: image.originalData?.hashCode()?.toString().orEmpty()
    }
    val charactersById = roles.associateBy { item ->
        item.characterId.orEmpty()
    }
    // Unknown key types and keys with no match give null and are dropped, so the result can be
    // shorter than attachmentOrder.
    return attachmentOrder.mapNotNull { key ->
        when (key) {
            is ImageKey -> imagesByKey[key.key]?.toGlobalChatInputConversationImage(usage)
            is RoleKey -> charactersById[key.characterId]
                ?.toRoleReferImage()
                ?.toCharacterConversationImage(usage)
            else -> null
        }
    }
}
