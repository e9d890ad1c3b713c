/*
 * Captures an owner, an enabled flag, an album picker config, a type and two flags, and on each
 * invoke hands them in that order to GlobalZenroBexInput.openAlbumPickerAction, returning its
 * result.
 */
package app.chat;

import kotlin.jvm.functions.Function0;

import app.globalchat.ChatInputAlbumPickerConfig;

public final class ChatActivationThunk implements Function0 {
    public final boolean enabled;
    public final GlobalZenroBexInput owner;
    public final ChatInputAlbumPickerConfig status;
    public final int type;
    public final boolean flagOne;
    public final boolean flagTwo;

    public ChatActivationThunk(GlobalZenroBexInput owner, boolean enabled, ChatInputAlbumPickerConfig chatInputAlbumPickerConfig, int type, boolean flagOne, boolean flagTwo) {
        this.owner = owner;
        this.enabled = enabled;
        this.status = chatInputAlbumPickerConfig;
        this.type = type;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final Object invoke() {
        boolean flagOne = this.flagOne;
        boolean flagTwo = this.flagTwo;
        // Nothing is cached, so every invoke makes a fresh call with the values fixed at
        // construction.
        return GlobalZenroBexInput.openAlbumPickerAction(this.owner, this.enabled, this.status, this.type, flagOne, flagTwo);
    }
}
