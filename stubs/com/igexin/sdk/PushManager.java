/*
 * Stand-in for Getui push, written for this project from its callers (not the vendor's code). There
 * is no push service here: no client id is assigned, tags and feedback cannot be sent, and each
 * attempt is reported to the debug logger when one is set.
 */
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {

    /** setTag result: the push service is not reachable. */
    public static final int TAG_RESULT_NOT_AVAILABLE = -1;

    private static final PushManager INSTANCE = new PushManager();

    private IUserLoggerInterface logger;
    /** Assigned by the push service after registration, which never happens here. */
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        log("preInit " + context.getPackageName());
    }

    public void initialize(Context context) {
        log("initialize: push service not available, no client id");
    }

    public synchronized void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        log("setTag " + sn + " (" + (tags == null ? 0 : tags.length) + " tags): push service not available");
        return TAG_RESULT_NOT_AVAILABLE;
    }

    /** Nothing can be sent without the push service. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        log("feedback " + actionId + " for " + taskId + "/" + messageId + " not sent");
        return false;
    }

    /** The badge is set through the push service's vendor channels, which are not available. */
    public boolean setBadgeNum(Context context, int badgeNum) {
        log("badge " + badgeNum + " not set");
        return false;
    }

    private void log(String message) {
        IUserLoggerInterface target;
        synchronized (this) {
            target = logger;
        }
        if (target != null) {
            target.log(message);
        }
    }
}
