/*
 * Wrappers over ToastUtils that return quietly on a null argument. The resource-id overloads first
 * resolve their text through StringResources. debugShortToast shows its text only when
 * BuildInfo.isDebug() is true.
 */
package app.toast;

import app.util2.StringResources;
import laro.BuildInfo;

public abstract class ToastUtils2 {
    final static public void shortToast(Integer textId) {
        if (textId == null) { return; }
        else {
            // textId is unboxed for the lookup; the null check above keeps this from throwing.
            ToastUtils.shortToast(StringResources.getString(textId));
        }
    }

    final static public void longToast(Integer textId) {
        if (textId == null) { return; }
        else {
            ToastUtils.longToast(StringResources.getString(textId));
        }
    }

    final static public void shortToast(String text) {
        if (text == null) { return; }
        else {
            ToastUtils.shortToast(text);
        }
    }

    final static public void longToast(String text) {
        if (text == null) { return; }
        else {
            ToastUtils.longToast(text);
        }
    }

    // 通过这方法，调试通过的弹窗提示不影响到release的模式
    final static public void debugShortToast(String text) {
        if (text == null) { return; }
        if (BuildInfo.isDebug()) {
            ToastUtils.shortToast(text);
        }
    }
}
