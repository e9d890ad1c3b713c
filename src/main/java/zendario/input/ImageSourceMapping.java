/*
 * Supplies a lookup table that turns an ImageSource constant's ordinal into a small case number
 * for switching, built once when the class is first used.
 */
package zendario.input;

public abstract class ImageSourceMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Ordinal table for ImageSource: ConversationImage is 1, FenbeLixImage is 2,
        // CharacterReference is 3. Unlisted constants stay 0.
        int[] mapping = new int[ImageSource.values().length];
        // A NoSuchFieldError for a constant missing at run time is swallowed, leaving that slot 0
        // so the class still loads.
        try {
            mapping[ImageSource.ConversationImage.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mapping[ImageSource.FenbeLixImage.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            mapping[ImageSource.CharacterReference.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
