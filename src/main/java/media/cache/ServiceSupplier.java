package media.cache;

import kotlin.jvm.functions.Function0;

// Reads one of MediaCache's lazy values, chosen by id; each is built on its first read
public final class ServiceSupplier implements Function0 {
   public final int id;
   public final MediaCache owner;

   public ServiceSupplier(MediaCache owner, int id) {
      this.id = id;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // Only id 0 reads the cache. Every other id, not just 1, reads the data source factory.
      switch (id) {
         case 0:
           return owner.getCache();
         default:
           return owner.getDataSourceFactory();
      }
   }
}
