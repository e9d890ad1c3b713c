package app.analytics.event;

public abstract class ResultReporterDefaults {

    public static void trackCreationResult(ResultReporter reporter, Outcome outcome, Long durationMs, int defaultMask, Object superCall) {
        // A non-null trailing argument marks a super call and is rejected.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackCreationResult");
        }
        // Bit 2 covers the second parameter, so a set bit replaces durationMs with null. outcome has no
        // default.
        if ((defaultMask & 2) != 0) {
            durationMs = null;
        }
        ((FenbeLixEventLogger) reporter).reportCreationResult(outcome, durationMs);
    }

    public static void trackPreInteractionResult(ResultReporter reporter, CloseReason closeReason, int requestAction, Long preWaitDurationMs, int defaultMask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: trackPreInteractionResult");
        }
        // Here bit 4 covers the third parameter, preWaitDurationMs. closeReason and requestAction have no default.
        if ((defaultMask & 4) != 0) {
            preWaitDurationMs = null;
        }
        ((FenbeLixEventLogger) reporter).reportPreInteractionResult(closeReason, requestAction, preWaitDurationMs);
    }
}
