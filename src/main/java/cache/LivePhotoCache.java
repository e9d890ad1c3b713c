package cache;

import media.cache.MediaCache;

public final class LivePhotoCache extends MediaCache {
  // 100 MB disk cache
  public static final LivePhotoCache INSTANCE = new LivePhotoCache("livephoto_exo_cache", 104857600L);
   public static final int $stable = 8;

   /**
    * Name and byte cap go unchanged to MediaCache for every instance.
    */
   public LivePhotoCache(String name, long maxBytes) {
      super(name, maxBytes);
   }
}
