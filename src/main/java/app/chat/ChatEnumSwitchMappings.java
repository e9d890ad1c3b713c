/*
 * Builds four lookup tables once, at class load, that turn the ordinal of a TriggerMode,
 * QueueState, MessageKind or ChatImageSource into a case number starting at 1, so a switch can
 * branch on a stable int. Each table is sized by values().length, so every ordinal indexes in
 * range.
 */
package app.chat;

import app.zendario.form.MessageKind;
import app.globalchat.QueueState;
import app.conversation.mode.TriggerMode;

public abstract class ChatEnumSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        int[] triggerModes = new int[TriggerMode.values().length];
        // If a constant is absent from the enum at run time, NoSuchFieldError is swallowed and its
        // slot keeps 0, which matches no case; for example AUTO maps to 2 only when that constant
        // exists.
        try {
            triggerModes[TriggerMode.EXPLICIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            triggerModes[TriggerMode.AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = triggerModes;
        int[] queueStates = new int[QueueState.values().length];
        try {
            queueStates[QueueState.READY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            queueStates[QueueState.QUEUED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            queueStates[QueueState.BLOCKED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = queueStates;
        int[] formTypes = new int[MessageKind.values().length];
        try {
            formTypes[MessageKind.CREATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            formTypes[MessageKind.QUESTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$2 = formTypes;
        int[] imageSources = new int[ChatImageSource.values().length];
        try {
            imageSources[ChatImageSource.CHAT_INPUT_IMAGES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            imageSources[ChatImageSource.QUESTION_BASE_IMAGES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$3 = imageSources;
    }
}
