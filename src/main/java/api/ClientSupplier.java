package api;

import kotlin.jvm.functions.Function0;

// Supplies one of the Retrofit instances for a lazy delegate, chosen by id
public final class ClientSupplier implements Function0 {
   public final int id;
   public final RetrofitManager owner;

   public ClientSupplier(RetrofitManager owner, int id) {
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // Only id 0 builds the plain Retrofit. Every other id, not just 1, yields the interceptor
      // Retrofit.
      switch (id) {
         case 0:
           return RetrofitManager.createRetrofit(owner);
         default:
           return RetrofitManager.createInterceptorRetrofit(owner);
      }
   }
}
