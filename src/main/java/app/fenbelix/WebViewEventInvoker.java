/*
 * One-argument callback that routes an incoming web view event or value to the handler for its
 * type, chosen by selector, with the captured web view store as the first argument.
 */
package app.fenbelix;

import androidx.compose.runtime.DisposableEffectScope;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class WebViewEventInvoker implements Function1 {
    public final int selector;
    public final FenbeLixWebViewStore webViewStore;

    public WebViewEventInvoker(FenbeLixWebViewStore webViewStore, int selector) {
        this.selector = selector;
        this.webViewStore = webViewStore;
    }

    @Override public final Object invoke(Object $p) {
        // Each branch casts the argument to a different type, so a mismatched selector throws
        // ClassCastException; 6 and any other value treat the argument as a map entry.
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.registerPageEffect(webViewStore, (DisposableEffectScope) $p);
            case 1: return FenbeLixWebViewStore.requestBackHandling(webViewStore, (String) $p);
            case 2: return FenbeLixWebViewStore.dispatchLifecycleEvent(webViewStore, (FenbeLixSceneEnterEvent) $p);
            case 3: return FenbeLixWebViewStore.dispatchStateEvent(webViewStore, (WebViewEvent) $p);
            case 4: return FenbeLixWebViewStore.dispatchBridgeEvent(webViewStore, (RestartMode) $p);
            case 5: return FenbeLixWebViewStore.handleJsRequest(webViewStore, (BridgePermissionRequest) $p);
            default: return FenbeLixWebViewStore2.isEntryFor(webViewStore, (Map.Entry) $p);
        }
    }
}
