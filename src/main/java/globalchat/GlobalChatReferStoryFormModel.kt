package globalchat

import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.form.clearRoleImage
import com.callelor.moment.home.page.data.ImageData

/**
 * 参考故事表单数据模型。
 */
data class GlobalChatReferStoryFormModel(
    val messageId: String,
    val content: String? = null,
    val story: String = "",
    val basePrompt: String? = null,
    val baseImages: List<ImageData> = emptyList(),
    val roleItems: List<RoleItem> = emptyList(),
    val enabled: Boolean = true,
    val isFormParsing: Boolean = false,
    val isStartGenerateLoading: Boolean = false,
    val referImageUploadingIndex: Int = -1,
    val riskDescription: String = "",
    val textMinLength: Int = 0,
    val textMaxLength: Int = 500
) {
    /** 清空指定角色图片，并按需要清除性别。 */
    fun clearRoleImage(roleIndex: Int, clearGender: Boolean = false) =
        copy(roleItems = roleItems.clearRoleImage(roleIndex, clearGender))
}
