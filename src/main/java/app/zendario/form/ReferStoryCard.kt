package app.zendario.form

import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData

/**
 * 参考故事卡，包含故事、参考图片与角色列表。
 */
data class ReferStoryCard(
    override val id: String,
    val content: String? = null,
    val story: String = "",
    val basePrompt: String? = null,
    val referImages: List<String> = emptyList(),
    val baseImages: List<ImageData> = emptyList(),
    val roleItems: List<RoleItem> = emptyList(),
    val isFormParsing: Boolean = false,
    val riskDescription: String = "",
    val enabled: Boolean = true
) : Identifiable
