package com.callelor.moment.common.bean.zendario

/**
 * 草稿图片状态
 * 0 - 未知
 * 1 - 已生成
 * 2 - 生成失败
 */
object QuateVikDraftImageStatus {
    /**
     * Zero is also the default status of a parsed preview image.
     */
    const val UNSPECIFIED = 0
    const val SUCCESS = 1
    const val FAILED = 2
}
