package globalchat

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData

/**
 * 聊天页解析入口的输入数据。
 */
data class GlobalChatFormParseInput(
    val projectId: String?,
    val story: String?,
    val baseImageList: List<ImageData> = emptyList(),
    val roleItemList: List<RoleItem> = emptyList(),
    val quateVik: QuateVikItem? = null,
    val trackInfo: TrackInfo? = null,
    val projectType: Int = ProjectType.PICTURE.value,
    val localProjectId: String? = null,
    val templateId: String? = null,
    val questionSheetId: String? = null,
    val copyType: Int? = null,
    val sourceProjectId: String? = null,
    val monitorRole: Boolean = true,
    val topicIds: List<String>? = null
)
