/*
 * Detaches a WebView from its parent ViewGroup, if it has one, then stops loading and destroys it.
 */
package app.webview;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public abstract class WebViewUtils {
   /**
    * The view must be non-null, and it cannot be used again after this call.
    */
   static final void destroySafely(WebView view) {
      ViewParent parent = view.getParent();
      ViewGroup group;
      if (parent instanceof ViewGroup) {
         group = (ViewGroup)parent;
      } else {
         group = null;
      }

      if (group != null) {
         group.removeView(view);
      }

      view.stopLoading();
      view.destroy();
   }
}
