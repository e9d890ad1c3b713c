package media.cache;

import kotlin.jvm.functions.Function0;

// Supplies one of the MediaCache values for a lazy delegate, chosen by id
public final class ServiceSupplier implements Function0 {
   public final int id;
   public final MediaCache owner;

   public ServiceSupplier(MediaCache owner, int id) {
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // Only id 0 builds the cache. Every other id, not just 1, yields the data source factory.
      switch (id) {
         case 0:
           return MediaCache.buildCache(owner);
         default:
           return MediaCache.getCacheDataSourceFactory(owner);
      }
   }
}
