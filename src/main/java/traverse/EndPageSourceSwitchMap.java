/*
 * Maps each EndPageSource ordinal to a 1-based switch label: FeedRight to 1 and StoryEndPage to 2.
 */
package traverse;

public abstract class EndPageSourceSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[EndPageSource.values().length];
        // If a constant is missing at run time, the NoSuchFieldError is caught and its slot stays
        // 0.
        try {
            iArr[EndPageSource.FeedRight.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[EndPageSource.StoryEndPage.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
