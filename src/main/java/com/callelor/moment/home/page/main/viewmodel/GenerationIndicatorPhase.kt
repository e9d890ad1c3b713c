package com.callelor.moment.home.page.main.viewmodel

import androidx.annotation.Keep

/**
 * 生成进度指示的阶段
 * - [QUEUING]: 排队阶段
 * - [GENERATING]: 生成阶段
 */
@Keep
enum class GenerationIndicatorPhase {
    /**
     * Declared order means QUEUING sorts before GENERATING by ordinal.
     */
    QUEUING,
    GENERATING,
}
