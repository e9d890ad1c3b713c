package com.callelor.moment.common.bean.zendario

/**
 * These codes overlap numerically with QuateVikGenerationStatus, so keep the two apart.
 */
object QuateVikDraftDisplayStatus {
    const val GENERATING = 0
    const val ALL_FAILED = 1
    const val PARTIAL_FAILED = 2
    const val SUCCESS = 3
}
