package com.callelor.moment.home.page.main.viewmodel

import androidx.annotation.Keep

/**
 * 生成状态持久化数据类
 *
 * @property queue 待生成队列
 * @property currentProjectId 当前工程 ID
 * @property currentTabImage 当前项目所属的 Tab 图片
 * @property timestamp 状态时间戳
 */
@Keep
data class PersistedGenerationState(
    val queue: List<GenerationIndicatorItem> = emptyList(),
    val currentProjectId: String? = null,
    /**
     * 当前项目所属的 Tab 图片
     */
    val currentTabImage: TabImageSource? = null,
    val timestamp: Long = System.currentTimeMillis()
)
