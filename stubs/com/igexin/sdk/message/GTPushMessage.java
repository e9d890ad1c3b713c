/*
 * Stand-in for Getui push message types, written for this project from their callers (not the
 * vendor's code): what every pushed message carries.
 */
package com.igexin.sdk.message;

public class GTPushMessage {

    private final String taskId;
    private final String messageId;

    public GTPushMessage(String taskId, String messageId) {
        this.taskId = taskId;
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }
}
