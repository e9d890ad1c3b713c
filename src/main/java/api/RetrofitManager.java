package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.callelor.moment.common.bean.zendario.FetchHistoryData;

import app.config3.ServerConfig;
import history.json.FetchHistoryDeserializer;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitManager {
   /**
    * Both Retrofit instances share this Gson, so both parse FetchHistoryData through the custom
    * deserializer.
    */
   public final Lazy gson$delegate = LazyKt.lazy(RetrofitManager::gson_delegate$lambda$0);
   /**
    * Ids 0 and 1 select plain and interceptor Retrofit in ClientSupplier. Swapping them swaps
    * which client each uses.
    */
   public final Lazy retrofit$delegate = LazyKt.lazy(new ClientSupplier(this, 0));
   public final Lazy interceptorRetrofit$delegate = LazyKt.lazy(new ClientSupplier(this, 1));
   public static final int $stable = 8;
   public static final RetrofitManagerCompanion Companion = new RetrofitManagerCompanion(null);
   /**
    * One shared manager is built on first access. Kotlin's default lazy initializes under a lock.
    */
   static final Lazy<RetrofitManager> instance$delegate = LazyKt.lazy(RetrofitManager::instance_delegate$lambda$0);

   public static Retrofit createInterceptorRetrofit(RetrofitManager manager) {
      return interceptorRetrofit_delegate$lambda$0(manager);
   }

   public static Retrofit createRetrofit(RetrofitManager manager) {
      return retrofit_delegate$lambda$0(manager);
   }

   /**
    * Builds a new manager on each call, unlike getInstance.
    */
   public static RetrofitManager createInstance() {
      return instance_delegate$lambda$0();
   }

   /**
    * Builds a new Gson on each call, separate from the one held by gson$delegate.
    */
   public static Gson createGson() {
      return gson_delegate$lambda$0();
   }

   public static final RetrofitManager getInstance() {
      return RetrofitManagerCompanion.getInstance();
   }

   private static final Gson gson_delegate$lambda$0() {
      return new GsonBuilder().registerTypeAdapter(FetchHistoryData.class, new FetchHistoryDeserializer()).create();
   }

   private static final RetrofitManager instance_delegate$lambda$0() {
      return new RetrofitManager();
   }

   private static final Retrofit interceptorRetrofit_delegate$lambda$0(RetrofitManager manager) {
      Retrofit.Builder builder = new Retrofit.Builder();
      // The server URL is read once, when this lazy value is first built. Later changes to it do
      // not reach this Retrofit.
      return builder.client((OkHttpClient)OkHttpClientsCompanion.getInstance().interceptorClient$delegate.getValue()).baseUrl(ServerConfig.serverUrl())
              .addConverterFactory(GsonConverterFactory.create((Gson)manager.gson$delegate.getValue())).build();
   }

   private static final Retrofit retrofit_delegate$lambda$0(RetrofitManager manager) {
      Retrofit.Builder builder = new Retrofit.Builder();
      return builder.client((OkHttpClient)OkHttpClientsCompanion.getInstance().okHttpClient$delegate.getValue()).baseUrl(ServerConfig.serverUrl())
              .addConverterFactory(GsonConverterFactory.create((Gson)manager.gson$delegate.getValue())).build();
   }
}
