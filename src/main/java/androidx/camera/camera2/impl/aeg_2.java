/*
 * Forwards one request-sequence lifecycle event for a RequestMetadata to a Request.Listener: kind
 * 0 reports creation, 1 submission, and any other value an abort. The listener and metadata are
 * fixed at construction and read only when run() executes.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

public final class aeg_2 implements Runnable {
    public final int a;
    public final Request.Listener aalz;
    public final RequestMetadata aaod;

    public aeg_2(Request.Listener listener, RequestMetadata requestMetadata, int kind) {
        this.a = kind;
        this.aalz = listener;
        this.aaod = requestMetadata;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                this.aalz.onRequestSequenceCreated(this.aaod);
                return;
            case 1:
                this.aalz.onRequestSequenceSubmitted(this.aaod);
                return;
            default:
                this.aalz.onRequestSequenceAborted(this.aaod);
                return;
        }
    }
}
