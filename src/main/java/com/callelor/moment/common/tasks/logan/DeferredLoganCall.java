/*
 * Runnable that captures a timestamp, code, tag and continuation. When run, it hands the three
 * values to LogUploader.performUpload, with a new ResumeCallback that wraps the continuation and
 * the argument 0 passed as the callback.
 */
package com.callelor.moment.common.tasks.logan;

import kotlinx.coroutines.ane_2;

public final class DeferredLoganCall implements Runnable {
    public final long timestamp;
    public final int code;
    public final String tag;
    public final ane_2 continuation;

    public DeferredLoganCall(long timestamp, int code, String tag, ane_2 continuation) {
        this.timestamp = timestamp;
        this.code = code;
        this.tag = tag;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        // The upload is started only when run is invoked, not at construction, so the executor
        // that runs this decides the thread.
        LogUploader uploader = LogUploader.INSTANCE;
        ResumeCallback callback = new ResumeCallback(continuation, 0);
        uploader.performUpload(timestamp, code, tag, callback);
    }
}
