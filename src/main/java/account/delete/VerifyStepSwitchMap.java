package account.delete;

// Maps VerifyStep ordinals to the branch numbers used by switches over all steps.
public abstract class VerifyStepSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[VerifyStep.values().length];
        try {
            // If a step is missing at runtime, NoSuchFieldError is caught and its slot stays zero,
            // which switches treat as their default branch.
            mapping[VerifyStep.CONFIRMATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[VerifyStep.CONDITIONS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[VerifyStep.VERIFICATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
