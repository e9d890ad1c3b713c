/*
 * Fills in omitted arguments for handleInternalDeepLink and then forwards the uri and path. The
 * target is cast to apc and aed is called on it, so a target of any other type throws
 * ClassCastException.
 */
package app.deeplink;

import android.net.Uri;

import com.google.android.material.shape.apc;

public abstract class DeepLinkDefaults {
   public static void handleInternalDeepLink$default(DeepLinkTarget target, Uri uri, String path, int defaultsMask, Object superMarker) {
      // A non-null marker throws before any defaulting or forwarding takes place.
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleInternalDeepLink");
      } else {
         // bit 1 set: the path argument was omitted and defaults to null
         if ((defaultsMask & 2) != 0) {
            path = null;
         }

         ((apc) target).aed(uri, path);
      }
   }
}
