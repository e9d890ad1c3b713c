/*
 * Precheck outcome that passed, carrying story data that may be null.
 */
package app.core4

import com.callelor.moment.common.bean.zendario.PrecheckStoryData

data class Accepted(val data: PrecheckStoryData?) : PrecheckResult
