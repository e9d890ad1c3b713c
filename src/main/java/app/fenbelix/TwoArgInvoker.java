/*
 * Zero-argument callback that passes a captured web view store and album request either to the
 * camera-then-file-picker step for selector 0 or to the picker launch handler for any other value.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

public final class TwoArgInvoker implements Function0 {
    public final int selector;
    public final FenbeLixWebViewStore webViewStore;
    public final OpenAlbumRequest albumRequest;

    public TwoArgInvoker(FenbeLixWebViewStore webViewStore, OpenAlbumRequest albumRequest, int selector) {
        this.selector = selector;
        this.webViewStore = webViewStore;
        this.albumRequest = albumRequest;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.openFilePickerAfterCamera(webViewStore, albumRequest);
            default: return FenbeLixFeedCardKt.onPickerLaunchRequested(webViewStore, albumRequest);
        }
    }
}
