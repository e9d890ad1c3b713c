/*
 * Runnable that stores a timestamp and code. When run, it passes them to LogUploader.runUploadLog,
 * code first and timestamp second, the reverse of the constructor's order.
 */
package com.callelor.moment.common.tasks.logan;

public final class TimedLoganTask implements Runnable {
    public final long timestamp;
    public final int code;

    public TimedLoganTask(long timestamp, int code) {
        this.timestamp = timestamp;
        this.code = code;
    }

    @Override
    public final void run() {
        LogUploader.runUploadLog(code, timestamp);
    }
}
