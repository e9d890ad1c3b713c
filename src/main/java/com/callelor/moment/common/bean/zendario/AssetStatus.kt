package com.callelor.moment.common.bean.zendario

/**
 * 资产充足和不足
 */
object AssetStatus {
    /** 资产充足 */
    const val SUFFICIENT = 1

    /** 资产不足 */
    const val INSUFFICIENT = 2
}
