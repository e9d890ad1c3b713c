/*
 * Adapts WebView chrome events to app-side owners. Console and title events become debug log
 * lines. Permission requests are recorded on a store and then either handed to its handler or
 * denied. File chooser requests go to a registered handler or launcher, or are answered with null.
 * Returning true from a file chooser path tells WebView the callback will be answered; a null
 * callback and the view-model failure paths return false. Every id reports progress changes to
 * Tracker before calling the base class.
 */
package app.fenbelix;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import lacp.AppLogger;
import lacp.LogUtils;

import com.bytedance.applog.tracker.Tracker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.tracking.ResultStatus;
import app.tracking.WebErrorReason;

import app.webview.WebViewCacheViewModel;

/**
 * One class serves two owners, chosen by adapterId. Id 0 sends permission and file chooser
 * callbacks to an FenbeLixWebViewStore. Id 1 logs console messages and titles. File
 * chooser calls for every id other than 0 cast owner to WebViewCacheViewModel. An owner of the
 * wrong type for its id throws ClassCastException.
 */
public final class WebChromeClientAdapter extends WebChromeClient {
    /**
     * 0 selects the store routes and 1 selects logging. Any other id gets base behavior for
     * console, title and permission events but still takes the view-model file chooser path.
     */
    public final int adapterId;
    /**
     * Cast on each callback and never at construction, so an owner of the wrong type only fails
     * when that callback fires.
     */
    public final Object owner;

    private void proxyOnConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            // A null level, or one not listed in the switch, keeps the UNKNOWN label.
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            String levelLabel = "UNKNOWN";
            if (messageLevel != null) {
                switch (messageLevel) {
                    case ERROR:
                        levelLabel = "ERROR";
                        break;
                    case WARNING:
                        levelLabel = "WARNING";
                        break;
                    case LOG:
                        levelLabel = "LOG";
                        break;
                    case DEBUG:
                        levelLabel = "DEBUG";
                        break;
                    case TIP:
                        levelLabel = "TIP";
                        break;
                }
            }
            String text = new StringBuilder("onConsoleMessage [").append(levelLabel).append("]: ").append(consoleMessage.message()).append(" -- From line ")
                    .append(consoleMessage.lineNumber())
                    .append(" of ")
                    .append(consoleMessage.sourceId())
                    .toString();
            LogUtils.INSTANCE.debug("WebViewCacheViewModel", text);
        }
    }

    private void proxyOnReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.INSTANCE.debug("WebViewCacheViewModel", "onReceivedTitle: Page title received: " + title);
    }

    private boolean proxyOnShowFileChooser(
          WebViewCacheViewModel webViewCacheViewModel,
          ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        // With no callback there is nothing to answer, so this returns false at once without
        // touching the stored callback.
        if (filePathCallback == null) {
            return false;
        }
        Function1 launcher = webViewCacheViewModel.getFileChooserLauncher();
        // Without a launcher, the callback is answered with null so the request completes with no
        // files, and true is returned because the callback was used.
        if (launcher == null) {
          LogUtils.INSTANCE.warn("WebViewCacheViewModel", "onShowFileChooser: launcher is not registered");
          filePathCallback.onReceiveValue(null);
          return true;
        }
        // The callback is stored before the intent is built, so both failure branches below must
        // clear it again.
        webViewCacheViewModel.clearFileChooserCallback();
        webViewCacheViewModel.setFileChooserCallback(filePathCallback);
        Intent chooserIntent = null;
        try {
          // Prefers the intent WebView builds from the page's accept settings and falls back to a
          // generic GET_CONTENT intent for openable files of any MIME type.
          if (fileChooserParams != null) {
            chooserIntent = fileChooserParams.createIntent();
          }
          if (chooserIntent == null) {
            chooserIntent = new Intent("android.intent.action.GET_CONTENT");
            chooserIntent.addCategory("android.intent.category.OPENABLE");
            chooserIntent.setType("*/*");
          }
        } catch (Exception exception) {
          LogUtils.INSTANCE.error("WebViewCacheViewModel", "onShowFileChooser: create chooser failed: " + exception.getMessage());
          webViewCacheViewModel.clearFileChooserCallback();
          return false;
        }
        try {
          String acceptTypes = null;
          if (fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (types != null) {
              acceptTypes = String.join(", ", types);
            }
          }
          LogUtils.INSTANCE.debug(
              "WebViewCacheViewModel",
              "onShowFileChooser: launching chooser, acceptTypes="
                  .concat(acceptTypes == null ? "" : acceptTypes));
          // Only reached with a non-null intent; true tells WebView the callback will be answered
          // later.
          launcher.invoke(chooserIntent);
          return true;
        } catch (Exception exception) {
          LogUtils.INSTANCE.error("WebViewCacheViewModel", "onShowFileChooser: launch chooser failed: " + exception.getMessage());
          webViewCacheViewModel.clearFileChooserCallback();
          return false;
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
      // Only id 1 consumes console messages and returns true; every other id defers to the base
      // class.
      switch (adapterId) {
        case 1:
          proxyOnConsoleMessage(message);
          return true;
        default:
          return super.onConsoleMessage(message);
      }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
      switch (adapterId) {
        case 0:
          proxyOnPermissionRequest((FenbeLixWebViewStore) owner, request);
          return;
        default:
          super.onPermissionRequest(request);
      }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
      switch (adapterId) {
        case 0:
          proxyOnPermissionRequestCanceled((FenbeLixWebViewStore) owner, request);
          return;
        default:
          super.onPermissionRequestCanceled(request);
      }
    }

    @Override
    public final void onProgressChanged(WebView view, int value) {
      // Both branches do the same thing, so Tracker sees every progress change before the base
      // handler does.
      switch (adapterId) {
        case 0:
          Tracker.onProgressChanged(this, view, value);
          super.onProgressChanged(view, value);
          return;
        default:
          Tracker.onProgressChanged(this, view, value);
          super.onProgressChanged(view, value);
      }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      switch (adapterId) {
        case 1:
          proxyOnReceivedTitle(view, title);
          return;
        default:
          super.onReceivedTitle(view, title);
      }
    }

    @Override
    public final boolean onShowFileChooser(
        WebView view,
        ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
      switch (adapterId) {
        case 0:
          // Id 0 needs a FenbeLixWebViewStore owner; every other id, including 1, needs a
          // WebViewCacheViewModel.
          return proxyOnShowFileChooser((FenbeLixWebViewStore) owner, filePathCallback, fileChooserParams);
        default:
          return proxyOnShowFileChooser((WebViewCacheViewModel) owner, filePathCallback, fileChooserParams);
      }
    }

    private boolean proxyOnShowFileChooser(
          FenbeLixWebViewStore fenbeLixWebViewStore,
          ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        if (filePathCallback == null) {
          return false;
        }
        // When the store has a handler, the handler takes over the callback and its boolean result
        // is returned unchanged.
        Function2<ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean> fileChooserHandler = fenbeLixWebViewStore.getFileChooserHandler();
        if (fileChooserHandler == null) {
          String acceptTypesText = null;
          if (fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null) {
              acceptTypesText = String.join(", ", acceptTypes);
            }
          }
          // Logs the joined accept types, or nothing after "=" when there are none, then notifies
          // the listener of a degraded state and answers the callback with null.
          AppLogger.logE("Interactive story WebView file chooser denied: no active handler, acceptTypes="
              .concat(acceptTypesText == null ? "" : acceptTypesText), "FenbeLixWebViewStore");
          Function1<FenbeLixWebViewEvent, kotlin.Unit> onStateEvent = fenbeLixWebViewStore.getOnStateEvent();
          if (onStateEvent != null) {
            onStateEvent.invoke(new FenbeLixWebViewEvent(WebViewStatus.PERMISSION_DEGRADED, null, "no_active_file_chooser_handler", null));
          }
          filePathCallback.onReceiveValue(null);
          return true;
        }
        return fileChooserHandler.invoke(filePathCallback, fileChooserParams);
    }

    private void proxyOnPermissionRequestCanceled(FenbeLixWebViewStore fenbeLixWebViewStore, PermissionRequest permissionRequest) {
        // Calls the base class first, then closes the store's record as cancelled; the cancel
        // listener runs even when the request is null.
        super.onPermissionRequestCanceled(permissionRequest);
        if (permissionRequest != null) {
            fenbeLixWebViewStore.completeWebViewPermissionRequest(permissionRequest, ResultStatus.CANCELLED, WebErrorReason.WEBVIEW_CANCELLED);
        }
        Function1<PermissionRequest, kotlin.Unit> cancelListener = fenbeLixWebViewStore.getPermissionCancelListener();
        if (cancelListener != null) {
            cancelListener.invoke(permissionRequest);
        }
    }

    private void proxyOnPermissionRequest(FenbeLixWebViewStore fenbeLixWebViewStore, PermissionRequest permissionRequest) {
        // A null request is ignored: nothing is recorded and no handler runs.
        if (permissionRequest == null) {
            return;
        }
        // The request is recorded before dispatch so the store tracks it whichever branch follows;
        // a handler, when present, must grant or deny the request itself.
        fenbeLixWebViewStore.beginWebViewPermissionRequest(permissionRequest);
        Function1<PermissionRequest, kotlin.Unit> requestHandler = fenbeLixWebViewStore.getPermissionRequestHandler();
        if (requestHandler != null) {
            requestHandler.invoke(permissionRequest);
            return;
        }
        // Without a handler, this logs the resources, emits PERMISSION_DEGRADED and marks the
        // record rejected, then denies the request so the page still gets an answer.
        String[] resources = permissionRequest.getResources();
        AppLogger.logE("Interactive story WebView permission denied: no active handler, resources="
                + (resources != null ? String.join(", ", resources) : null), "FenbeLixWebViewStore");
        Function1<FenbeLixWebViewEvent, kotlin.Unit> onStateEvent = fenbeLixWebViewStore.getOnStateEvent();
        if (onStateEvent != null) {
            onStateEvent.invoke(new FenbeLixWebViewEvent(WebViewStatus.PERMISSION_DEGRADED, null, "no_active_permission_handler", null));
        }
        fenbeLixWebViewStore.completeWebViewPermissionRequest(permissionRequest, ResultStatus.REJECTED, WebErrorReason.NO_ACTIVE_HANDLER);
        permissionRequest.deny();
    }

    /**
     * Takes the arguments as (owner, adapterId); nothing checks that the owner's type matches the
     * id.
     */
    public WebChromeClientAdapter(Object owner, int adapterId) {
      super();
      this.adapterId = adapterId;
      this.owner = owner;
    }
}
