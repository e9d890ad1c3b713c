package app.analytics.event;

/**
 * Declares no members; the default bridges cast it to FenbeLixEventLogger.
 */
public interface ResultReporter {
}
