/*
 * Pairs one storyboard image with its ordered dialogue lines.
 */
package com.callelor.moment.common.bean.user

import com.callelor.moment.common.bean.dubbing.DubbingDialogue

/**
 * 单个story的内容
 */
data class StoryPage(
    // 分镜序号，第几幅图？
    val index: Int,
    // 分镜图
    val image: ImageInfo,
    // 当前分镜图配置的配音台词内容，list有序，分多行
    val dialogues: List<DubbingDialogue>
) {
    /**
     * Sums each dialogue's totalDurationMs on every read; an empty list yields 0.
     */
    val totalDubbingDurationMs: Long
        get() = dialogues.sumOf { it.totalDurationMs }
}
