package com.callelor.moment.common.network

import api.RetrofitManager

/**
 * Hands service construction to RetrofitManager, so callers never build Retrofit themselves.
 */
object ServiceCreator {
    @JvmStatic
    fun <T> createService(service: Class<T>): T  {
        return RetrofitManager.instance.retrofit.create(service)
    }
}
