/*
 * Stand-in for ByteDance AppLog's auto-tracking hooks, written for this project from its callers
 * (not the vendor's code). Clicks and page loads become AppLog events; loadUrl loads the page.
 */
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {

    private static volatile float lastTouchX = -1f;
    private static volatile float lastTouchY = -1f;

    private Tracker() {
    }

    /** Remembers where the last touch went down; a click reports it. */
    public static void dispatchTouchEvent(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();
        }
    }

    public static void onClick(View view) {
        JSONObject params = new JSONObject();
        try {
            if (view != null) {
                params.put("element_type", view.getClass().getName());
                if (view.getId() != View.NO_ID) {
                    params.put("element_id", view.getId());
                }
            }
            params.put("touch_x", lastTouchX);
            params.put("touch_y", lastTouchY);
        } catch (JSONException ignored) {
            // Only finite numbers and strings are put.
        }
        AppLog.onEventV3("bav2b_click", params);
    }

    public static void onClick(DialogInterface dialog, int which) {
        JSONObject params = new JSONObject();
        try {
            params.put("element_type", dialog == null ? "dialog" : dialog.getClass().getName());
            params.put("button", which);
        } catch (JSONException ignored) {
            // Only strings and ints are put.
        }
        AppLog.onEventV3("bav2b_click", params);
    }

    /** Reports the page once it has finished loading. */
    public static void onProgressChanged(WebChromeClient client, WebView view, int progress) {
        if (progress < 100 || view == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("url", view.getUrl());
        } catch (JSONException ignored) {
            // Only a string is put.
        }
        AppLog.onEventV3("bav2b_page_load", params);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
