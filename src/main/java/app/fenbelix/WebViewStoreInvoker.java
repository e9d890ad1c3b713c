/*
 * Zero-argument callback bound to one web view store that, chosen by selector, runs navigation
 * handling, marks the store started, or reads a flag or page id from it and returns that value.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

public final class WebViewStoreInvoker implements Function0 {
    public final int selector;
    public final FenbeLixWebViewStore webViewStore;

    public WebViewStoreInvoker(FenbeLixWebViewStore webViewStore, int selector) {
        this.selector = selector;
        this.webViewStore = webViewStore;
    }

    @Override public final Object invoke() {
        // Cases 6 to 8 return three page id variants; 9 and any value outside 0 to 8 land on the
        // pending album check.
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.handleWebNavigation(webViewStore);
            case 1: return FenbeLixWebViewStore.isTouchActive(webViewStore);
            case 2: return FenbeLixWebViewStore.markStarted(webViewStore);
            case 3: return FenbeLixWebViewStore.isActivityResumed(webViewStore);
            case 4: return FenbeLixWebViewStore.isPageLoaded(webViewStore);
            case 5: return FenbeLixWebViewStore.isInteractionRegionEnabled(webViewStore);
            case 6: return FenbeLixWebViewStore.bridgePageId(webViewStore);
            case 7: return FenbeLixWebViewStore.fallbackBridgePageId(webViewStore);
            case 8: return FenbeLixWebViewStore.currentBridgePageId2(webViewStore);
            default: return FenbeLixWebViewStore.hasPendingAlbum(webViewStore);
        }
    }
}
