package com.callelor.moment.home.page.main.viewmodel

import androidx.annotation.Keep

/**
 * 生成项目数据类（用于持久化）
 */
@Keep
data class GenerationIndicatorItem(
    val projectId: String?,
    /**
     * 该 item 所属的 Tab 图片
     */
    val tabImage: TabImageSource?,
    /**
     * 所处阶段；旧版本持久化的数据里可能缺失，读取时经 getSafePhase 兜底
     */
    val phase: GenerationIndicatorPhase? = GenerationIndicatorPhase.GENERATING,
    /**
     * 是否从排队阶段开始
     */
    val startedFromQueue: Boolean = false,
)
