/*
 * Function object bound to one WebViewHost that builds a web view from a Context in one of two
 * ways, chosen by variant. Variant 0 calls WebViewFactory.create and any other value calls
 * WebViewScreenKt.createWebView; the built object is returned as is.
 */
package app.context.actions;

import android.content.Context;

import app.webview.WebViewHost;
import app.webview.WebViewScreenKt;

import kotlin.jvm.functions.Function1;

public final class ContextAction implements Function1 {
    // 0 builds through the local factory, otherwise through the web view screen.
    public final int variant;
    public final WebViewHost config;

    public ContextAction(WebViewHost config, int variant) {
        this.variant = variant;
        this.config = config;
    }

    @Override
    public final Object invoke(Object o) {
        switch (variant) {
            case 0:
                return WebViewFactory.create(config, (Context) o);
            default:
                return WebViewScreenKt.createWebView(config, (Context) o);
        }
    }
}
