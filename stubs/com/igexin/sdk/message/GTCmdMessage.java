/*
 * Stand-in for Getui's command result message, written for this project (not the vendor's code):
 * the outcome of a command such as setting tags.
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(String taskId, String messageId, int action) {
        super(taskId, messageId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
