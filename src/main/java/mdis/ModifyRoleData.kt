package mdis

import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData

/**
 * 修改角色页面数据
 */
data class ModifyRoleData(
    val selectRoleItem: RoleItem,
    val selectedIndex: Int,
    val roleItemList: List<RoleItem>,
    val savedImages: List<CharacterImage> = emptyList(),
    val characterId: String? = null,
    val baseImageCropResult: ImageData? = null,
    val uploadScene: Int = 2,
)
