package analytics;

/**
 * Declared abstract so it is not instantiated directly.
 */
public abstract class ReportUtils {

    /**
     * <p> true 返回 "1"，false 返回 "0"。
     */
    public static final String toReportString(boolean bool) {
        return bool ? "1" : "0";
    }

}
