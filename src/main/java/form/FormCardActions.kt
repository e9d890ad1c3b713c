package form

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.zendario.data.RoleItem

/**
 * The form cards' calls on the global chat view model: choosing a style and editing a role.
 */
interface FormCardActions {
    /** Returns the style now selected on the card. */
    fun selectQuateVik(messageId: String, index: Int, styleId: String, updateCostAndDuration: Boolean): QuateVikItem

    fun openRoleEditor(
        messageId: String,
        index: Int,
        selectRoleItem: RoleItem,
        roleItemList: List<RoleItem>,
        savedImages: List<ImageData>,
        needMoreItem: String?,
        mockData: ImageData?
    )
}
