/*
 * Builds Retrofit clients that share one lazily created Gson, which parses FetchHistoryData with
 * FetchHistoryDeserializer. retrofit and interceptorRetrofit differ only in their OkHttp client.
 * Each reads ServerConfig.serverUrl() once, on first access, so a later URL change is not picked
 * up.
 */
package api

import app.config3.ServerConfig
import com.callelor.moment.common.bean.zendario.FetchHistoryData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import history.json.FetchHistoryDeserializer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(FetchHistoryData::class.java, FetchHistoryDeserializer()).create()
    }

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(OkHttpClients.instance.okHttpClient)
            .baseUrl(ServerConfig.serverUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val interceptorRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(OkHttpClients.instance.interceptorOkHttpClient)
            .baseUrl(ServerConfig.serverUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    companion object {
        /**
         * The default lazy is synchronized, so concurrent first calls get one shared manager.
         */
        @JvmStatic
        val instance: RetrofitManager by lazy { RetrofitManager() }
    }
}
