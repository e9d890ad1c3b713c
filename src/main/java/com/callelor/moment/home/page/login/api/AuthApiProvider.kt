package com.callelor.moment.home.page.login.api

import com.callelor.moment.common.network.ServiceCreator

/**
 * Hands out the [LoginApi] services. getInstance and getInterceptorInstance return the shared
 * instances of LoginApi's companion. createInstance builds a new service on each call;
 * createInterceptorInstance hands back the shared interceptor service.
 */
object AuthApiProvider {

    /** The shared service on the plain client. */
    @JvmStatic
    fun getInstance(): LoginApi = LoginApi.instance

    /** The shared service on the client that runs the token interceptors. */
    @JvmStatic
    fun getInterceptorInstance(): LoginApi = LoginApi.interceptorInstance

    @JvmStatic
    fun createInstance(): LoginApi = ServiceCreator.createService(LoginApi::class.java)

    @JvmStatic
    fun createInterceptorInstance(): LoginApi = LoginApi.interceptorInstance
}
