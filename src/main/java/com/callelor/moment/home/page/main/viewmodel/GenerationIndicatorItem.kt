package com.callelor.moment.home.page.main.viewmodel

import aed.a_2

/**
 * 生成项目数据类（用于持久化）
 */
@a_2
data class GenerationIndicatorItem(
    val projectId: String?,
    /**
     * 该 item 所属的 Tab 图片
     */
    val tabImage: TabImageSource?,
)
