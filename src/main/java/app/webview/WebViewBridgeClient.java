/*
 * Connects WebView page events to a WebViewCacheViewModel and a JsBridge. Page start and page
 * finish push loading and back-navigation flags into the view model. Page finish also injects a
 * script that defines window.Bridge. Through it, page code calls window.AndroidBridge.call with a
 * JSON parameter string and a callback id, and gets replies through window.handleNativeCallback.
 * Load errors are flagged in the view model and logged, while HTTP errors are only logged. A lost
 * render process makes the view model rebuild its WebView cache.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import api.bridge.JsBridge;

import lacp.AppLogger;
import lacp.LogUtils;

public final class WebViewBridgeClient extends WebViewClient {
   /**
    * Logged in place of the page URL when the render process is gone and the view gives no URL.
    */
   public final String fallbackUrl;
   public final JsBridge jsBridge;
   public final WebViewCacheViewModel viewModel;

   public WebViewBridgeClient(WebViewCacheViewModel viewModel, JsBridge jsBridge, String fallbackUrl) {
      this.viewModel = viewModel;
      this.jsBridge = jsBridge;
      this.fallbackUrl = fallbackUrl;
   }

   /**
    * Clears the page-loading flag and sets isLoading to whether the view can go back; a null view
    * counts as unable to go back.
    */
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      boolean canGoBack;
      if (view != null) {
         canGoBack = view.canGoBack();
      } else {
         canGoBack = false;
      }

      var model = this.viewModel;
      model.isPageLoading().setValue(false);
      model.isLoading().setValue(canGoBack);
      // The script runs on the bridge's WebView, not the view passed in. If the bridge has none,
      // injection is skipped but the success line below is still logged.
      WebView webView = this.jsBridge.webView;
      if (webView != null) {
         // A typeof check guards the script, so a second page finish keeps the existing
         // window.Bridge and its pending callbacks. callNative adds pageId from
         // window.__DN_H5_GAME_PAGE_ID__ when params has none. It assigns an id only when a
         // callback is passed and uses -1 otherwise; ids count up from 0, so the first three
         // callbacks get 0, 1 and 2. handleNativeCallback parses string results as JSON when it
         // can and treats a missing isFinished as true. It deletes a callback only when it is
         // finished and not keepalive.
         webView.evaluateJavascript("if (typeof window.Bridge === 'undefined') {\n    window.Bridge = {\n        // \u56de\u8c03\u5b58\u50a8\n        _callbacks: {},\n        _callbackIdCounter: 0,\n\n        /**\n         * \u8c03\u7528\u539f\u751f\u65b9\u6cd5\n         * @param methodName \u65b9\u6cd5\u540d\n         * @param params \u53c2\u6570\u5bf9\u8c61\n         * @param callback \u56de\u8c03\u51fd\u6570\n         * @param keepalive \u662f\u5426\u4fdd\u6301\u56de\u8c03\uff08\u7528\u4e8e\u591a\u6b21\u56de\u8c03\u573a\u666f\uff0c\u5982\u4e0a\u4f20\u8fdb\u5ea6\uff09\n         */\n        callNative: function(methodName, params, callback, keepalive) {\n            params = params || {};\n            var pageId = String(window.__DN_H5_GAME_PAGE_ID__ || \"\");\n            if (pageId && typeof params.pageId === 'undefined') {\n                params.pageId = pageId;\n            }\n            var callbackId = callback\n                ? this._callbackIdCounter++\n                : -1;\n            if (callback) {\n                this._callbacks[callbackId] = {\n                    fn: callback,\n                    keepalive: !!keepalive\n                };\n            }\n            if (window.AndroidBridge && window.AndroidBridge.call) {\n                window.AndroidBridge.call(methodName, JSON.stringify(params), callbackId);\n            } else {\n                console.error('AndroidBridge not available');\n            }\n        },\n\n        /**\n         * \u5904\u7406\u539f\u751f\u56de\u8c03\n         * @param callbackId \u56de\u8c03 ID\n         * @param result \u56de\u8c03\u6570\u636e\n         * @param isFinished \u662f\u5426\u662f\u6700\u540e\u4e00\u6b21\u56de\u8c03\n         */\n        handleNativeCallback: function(callbackId, result, isFinished) {\n            isFinished = (isFinished === undefined) ? true : isFinished;\n            var callbackObj = this._callbacks[callbackId];\n            if (callbackObj) {\n                var parsedResult = result;\n                if (typeof result === 'string') {\n                    try {\n                        parsedResult = JSON.parse(result);\n                    } catch (e) {}\n                }\n                callbackObj.fn(parsedResult);\n                // \u53ea\u6709 isFinished=true \u4e14\u975e keepalive \u65f6\u624d\u5220\u9664\u56de\u8c03\n                if (isFinished && !callbackObj.keepalive) {\n                    delete this._callbacks[callbackId];\n                }\n            }\n        }\n    };\n\n    // \u5168\u5c40\u56de\u8c03\u51fd\u6570\uff08\u4f9b\u539f\u751f\u8c03\u7528\uff09\n    window.handleNativeCallback = function(callbackId, result, isFinished) {\n        window.Bridge.handleNativeCallback(callbackId, result, isFinished);\n    };\n\n    console.log('JSBridge injected successfully');\n}", null);
      }

      AppLogger.logD("JSBridge injected", "WebViewJsBridge");
   }

   /**
    * Passes only the back-navigation flag to the view model; a null view passes false.
    */
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      boolean canGoBack;
      if (view != null) {
         canGoBack = view.canGoBack();
      } else {
         canGoBack = false;
      }

      this.viewModel.updatePageStartedState(canGoBack);
   }

   /**
    * Marks the load error in the view model before logging, so the state changes even when error
    * or request is null.
    */
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      this.viewModel.updatePageLoadErrorState();
      CharSequence description;
      if (error != null) {
         description = error.getDescription();
      } else {
         description = null;
      }

      Integer errorCode;
      if (error != null) {
         errorCode = error.getErrorCode();
      } else {
         errorCode = null;
      }

      Uri requestUrl;
      if (request != null) {
         requestUrl = request.getUrl();
      } else {
         requestUrl = null;
      }

      // Null parts are printed as the text null; with a null error and request the message ends
      // with errorCode=null url=null.
      String message = "onReceivedError: Page load error: " + description + " errorCode=" + errorCode + " url=" + requestUrl;
      LogUtils.INSTANCE.error("WebViewCacheViewModel", message);
   }

   /**
    * HTTP status errors are only logged; unlike onReceivedError, this method leaves the view
    * model's state alone.
    */
   public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
      super.onReceivedHttpError(view, request, response);
      Integer statusCode;
      if (response != null) {
         statusCode = response.getStatusCode();
      } else {
         statusCode = null;
      }

      Uri requestUrl;
      if (request != null) {
         requestUrl = request.getUrl();
      } else {
         requestUrl = null;
      }

      String message = "onReceivedHttpError: HTTP error: statusCode=" + statusCode + " url=" + requestUrl;
      LogUtils.INSTANCE.error("WebViewCacheViewModel", message);
   }

   /**
    * didCrash stays false when detail is null, so a missing detail is reported as the process
    * having gone without a crash.
    */
   public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      boolean didCrash = false;
      if (detail != null && detail.didCrash()) {
         didCrash = true;
      }

      String currentUrl;
      if (view != null) {
         currentUrl = view.getUrl();
      } else {
         currentUrl = null;
      }

      // The URL falls back to fallbackUrl when the view is null or reports no URL, so the log line
      // still names a page.
      String url = currentUrl;
      if (currentUrl == null) {
         url = this.fallbackUrl;
      }

      StringBuilder builder = new StringBuilder();
      AppLogger.logE(builder.append("WebView render process gone: didCrash=").append(didCrash).append(", url=").append(url).toString(), "WebViewCacheViewModel");
      String reason;
      // The reason string tells the rebuild whether the render process crashed or ended for some
      // other cause.
      if (didCrash) {
         reason = "render_process_crash";
      } else {
         reason = "render_process_gone";
      }

      this.viewModel.rebuildWebViewCache(reason, view);
      // Returning true tells WebView the app has handled the loss, so the app process is not
      // killed; the view passed in must not be used again afterwards.
      return true;
   }
}
