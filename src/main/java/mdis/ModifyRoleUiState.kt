package mdis

import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.home.page.data.ImageData
import app.zendario.keys.ImageSource

/**
 * 修改角色弹窗的 UI 状态。
 *
 * @property roleName 角色名称
 * @property roleImage 当前角色图片数据
 * @property isConfirmModify 是否确认修改
 * @property errorMessage 操作错误信息
 * @property roleSource 角色来源类型枚举
 * @property savedImages 服务端历史图片列表
 * @property newUploadedImages 新上传的图片列表
 * @property gallerySelection 当前选中状态
 */
data class ModifyRoleUiState(
    val roleName: String = "",
    val roleImage: ImageData = ImageData(),
    val isConfirmModify: Boolean = false,
    val errorMessage: String? = null,
    val roleSource: ImageSource = ImageSource.UNKNOWN,
    val savedImages: List<CharacterImage> = emptyList(),
    val newUploadedImages: List<ImageData> = emptyList(),
    val gallerySelection: UploadImageState = UploadImageState.NewUpload()
)
