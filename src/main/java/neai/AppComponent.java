package neai;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import kotlin.coroutines.Continuation;

import provider.ProviderHolder;

import app.deeplink3.DeepLinkData;
import app.navigation2.ContentItem;

public interface AppComponent extends ProviderHolder {
   /**
    * Suspending call whose result arrives through the continuation. It may throw
    * UnsupportedEncodingException.
    */
   Object sendRequest(DeepLinkData data, ContentItem item, Continuation continuation) throws UnsupportedEncodingException;

   Set getEnabledFeatures();
}
