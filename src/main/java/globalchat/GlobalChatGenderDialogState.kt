package globalchat

import com.callelor.moment.home.page.zendario.data.RoleItem

/**
 * 性别选择对话框状态
 */
data class GlobalChatGenderDialogState(
    val visible: Boolean = false,
    val roleIndex: Int = -1,
    val roleItem: RoleItem? = null
)
