package com.callelor.moment.common.network

import androidx.media3.common.util.aalz
import api.RetrofitFactory

/**
 * Hands service construction to RetrofitFactory, so callers never build Retrofit themselves.
 */
object ServiceCreator {
    @JvmStatic
    fun <T> createService(service: Class<T>): T  {
        return RetrofitFactory.aalz(service)
    }
}
