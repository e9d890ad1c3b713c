/*
 * Holds private constants for chat input tagging and limits, and decides whether the card
 * generation hint turns on for the input.
 */
package app.chat;

import app.globalchat.GlobalChatConfigKt;

public abstract class FenbeLixHintPolicy {
    private static final String INPUT_TAG = "GlobalZenroBexInput";
    private static final String MESSAGE_SEND_INPUT_METHOD_TEXT = "text";
    private static final String MESSAGE_SEND_INPUT_METHOD_IMAGE = "image";
    private static final String CREATION_INSPIRATION_INPUT_METHOD = "creation_inspiration";
    private static final int CLIENT_SUPPORTED_CHAT_INPUT_IMAGE_LIMIT = 1;
    private static final String GLOBAL_CHAT_TRACKING_STATUS_INPUT = "input";
    private static final String GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START = "chat_pre_start";
    private static final String WITH_CHARACTER_INPUT_SELECTOR_ID = "with_character_input";

    public static final boolean shouldActivateFenbeLixCardGenerationHintForInput(
            Integer projectType,
            boolean blocked,
            boolean enabled
    ) {
        // True only if enabled, the project type passes isFenbeLixProjectType and blocked is
        // false; with enabled false the project check is skipped, and enabled=true, blocked=true
        // gives false.
        return enabled && GlobalChatConfigKt.isFenbeLixProjectType(projectType) && !blocked;
    }
}
