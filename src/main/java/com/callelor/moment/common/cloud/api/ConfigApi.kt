package com.callelor.moment.common.cloud.api

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.config.CommonConfigData
import kotlinx.coroutines.CancellationException

/**
 * Fetches the common config (users/configs/common) and reports the outcome through a callback:
 * success flag, the config when there is one, and the failure reason otherwise.
 */
class ConfigApi private constructor(private val service: QuateVikApi) {

    companion object {
        private val instance by lazy { ConfigApi(ApiServiceHolder.getLazyService()) }

        fun get(): ConfigApi = instance
    }

    /**
     * A successful response without data counts as a failure. Exceptions become failures too,
     * except cancellation, which is rethrown.
     */
    suspend fun fetchConfig(
        callback: (isSuccess: Boolean, data: CommonConfigData?, failureReason: String?) -> Unit
    ) {
        try {
            val response = service.getCommonConfig()
            val data = response.data
            if (response.isSuccess() && data != null) {
                callback(true, data, null)
            } else {
                callback(false, null, response.responseMsg())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            callback(false, null, e.message)
        }
    }
}
