package app.analytics.event;

public abstract class ResultReporterDefaults {

    public static void trackCreationResult(ResultReporter reporter, Outcome outcome, Long l, int i, Object obj) {
        // A non-null trailing argument marks a super call and is rejected.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackCreationResult");
        }
        // Bit 2 covers the second parameter, so a set bit replaces l with null. outcome has no
        // default.
        if ((i & 2) != 0) {
            l = null;
        }
        ((FenbeLixEventLogger) reporter).reportCreationResult(outcome, l);
    }

    public static void trackPreInteractionResult(ResultReporter reporter, CloseReason closeReason, int i, Long l, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackPreInteractionResult");
        }
        // Here bit 4 covers the third parameter, l. closeReason and i have no default.
        if ((i2 & 4) != 0) {
            l = null;
        }
        ((FenbeLixEventLogger) reporter).reportPreInteractionResult(closeReason, i, l);
    }
}
