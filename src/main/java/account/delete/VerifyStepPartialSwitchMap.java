package account.delete;

// Maps VerifyStep ordinals to the branch numbers used by switches over the later steps only.
public abstract class VerifyStepPartialSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[VerifyStep.values().length];
        // CONFIRMATION gets no entry, so its slot stays zero and switches that use this map send
        // it to their default branch.
        try {
            mapping[VerifyStep.VERIFICATION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[VerifyStep.CONDITIONS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
