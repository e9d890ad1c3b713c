package app.zendario

import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * 画风列表单页结果：列表项 + 分页信息。
 */
data class QuateVikPageResult(
    val styles: List<QuateVikItem>,
    val nextCursor: String? = null,
    val hasNext: Boolean = false
)
