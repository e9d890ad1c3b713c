package api;

import kotlin.jvm.functions.Function0;

// Supplies one of the OkHttp clients for a lazy delegate, chosen by id
public final class ApiSupplier implements Function0 {
   public final int id;
   public final OkHttpClients owner;

   public ApiSupplier(OkHttpClients owner, int id) {
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // Only id 0 builds the plain client. Every other id, not just 1, yields the interceptor
      // client.
      switch (id) {
         case 0:
           return OkHttpClients.createOkHttpClient(owner);
         default:
           return OkHttpClients.createInterceptorClient(owner);
      }
   }
}
