/*
 * Logs each outcome of a QQ share reported through the Tencent IUiListener callbacks. Every
 * message is tagged "QQShare" and prefixed with "QQ" plus the appName given at construction.
 */
package app.share.action2;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import lacp.LogUtils;
import app.dispatch.StringFormatter;

public final class QqShareListener implements IUiListener {
    public final String appName;

    public QqShareListener(String appName) {
        this.appName = appName;
    }

    @Override
    public final void onCancel() {
        LogUtils.INSTANCE.debug("QQShare", "QQ" + appName + "\u5206\u4eab\u53d6\u6d88");
    }

    @Override
    public final void onComplete(Object response) {
        LogUtils.INSTANCE.debug("QQShare", "QQ" + appName + "\u5206\u4eab\u6210\u529f: " + response);
    }

    @Override
    public final void onError(UiError error) {
        // A null UiError is tolerated. The message part becomes null and the entry is still logged
        // at error level.
        String errorMessage = error != null ? error.errorMessage : null;
        LogUtils.INSTANCE.error("QQShare", StringFormatter.concat("QQ", appName, "\u5206\u4eab\u5931\u8d25: ", errorMessage));
    }

    @Override
    public final void onWarning(int code) {
        LogUtils.INSTANCE.warn("QQShare", "QQ" + appName + "\u5206\u4eab\u8b66\u544a: " + code);
    }
}
