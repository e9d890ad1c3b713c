package com.callelor.moment.common.bean.points

/**
 * 积分记录筛选分类
 */
object AssetRecordTab {
    /** 全部记录 */
    const val ALL = 0

    /** 仅支出 */
    const val EXPENSE = 1

    /** 仅收入 */
    const val INCOME = 2
}
