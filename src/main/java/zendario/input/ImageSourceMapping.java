package zendario.input;

public abstract class ImageSourceMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Ordinal table for ImageSource: ConversationImage is 1, FenbeLixImage is 2,
        // CharacterReference is 3. Unlisted constants stay 0.
        int[] iArr = new int[ImageSource.values().length];
        try {
            iArr[ImageSource.ConversationImage.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ImageSource.FenbeLixImage.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[ImageSource.CharacterReference.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
