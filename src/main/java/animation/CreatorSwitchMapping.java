package animation;

/**
 * Same CreatorFlow table as the first array of CreatorSwitchMappings. A slot stays 0 when its
 * constant is missing at run time.
 */
public abstract class CreatorSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[CreatorFlow.values().length];
        try {
            iArr[CreatorFlow.CREATOR_APPLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[CreatorFlow.CREATOR_START.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[CreatorFlow.CONSUMER_EXPERIENCE.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
