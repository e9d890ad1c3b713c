package app.core4

import com.callelor.moment.common.bean.zendario.PrecheckStoryData

/** 余额不足，需要充值 */
data class RechargeRequired(val data: PrecheckStoryData) : PrecheckResult
