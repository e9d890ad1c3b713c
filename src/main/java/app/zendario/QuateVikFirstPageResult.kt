package app.zendario

import com.callelor.moment.common.bean.zendario.QuateVikDraftInfo
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * 画风第一页结果：首页画风列表 + 草稿数组 + 分页信息。
 */
data class QuateVikFirstPageResult(
    val styles: List<QuateVikItem>,
    val drafts: List<QuateVikDraftInfo> = emptyList(),
    val nextCursor: String? = null,
    val hasNext: Boolean = false
)
