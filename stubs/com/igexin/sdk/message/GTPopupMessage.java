/*
 * Stand-in for Getui's in-app pop-up message, written for this project (not the vendor's code).
 */
package com.igexin.sdk.message;

public class GTPopupMessage extends GTPushMessage {

    private final String title;
    private final String content;

    public GTPopupMessage(String taskId, String messageId, String title, String content) {
        super(taskId, messageId);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
