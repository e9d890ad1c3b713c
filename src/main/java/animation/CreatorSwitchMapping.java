package animation;

/**
 * Same IntroMode table as the first array of CreatorSwitchMappings. A slot stays 0 when its
 * constant is missing at run time.
 */
public abstract class CreatorSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[IntroMode.values().length];
        try {
            iArr[IntroMode.CREATOR_APPLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[IntroMode.CREATOR_START.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[IntroMode.CONSUMER_EXPERIENCE.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
