/*
 * Stand-in for Getui's pass-through message, written for this project from its callers (not the
 * vendor's code): an app-defined payload delivered without a notification.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private final byte[] payload;
    private final boolean offline;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload, boolean offline) {
        super(taskId, messageId);
        this.payload = payload;
        this.offline = offline;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** Held by the push service while the device was offline and delivered later. */
    public boolean isOffline() {
        return offline;
    }
}
