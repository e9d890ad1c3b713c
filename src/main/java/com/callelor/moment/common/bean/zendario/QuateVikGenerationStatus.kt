package com.callelor.moment.common.bean.zendario

/**
 * 风格生成状态
 * 0 - 生成中
 * 1 - 已完成
 * 2 - 失败
 * 3 - 已取消
 * 4 - 已发布
 * 5 - 排队中
 */
object QuateVikGenerationStatus {
    const val GENERATING = 0
    const val COMPLETED = 1
    const val FAILED = 2
    const val CANCELLED = 3
    const val PUBLISHED = 4
    /**
     * QUEUED is 5, after PUBLISHED, so code order does not follow progress.
     */
    const val QUEUED = 5
}
