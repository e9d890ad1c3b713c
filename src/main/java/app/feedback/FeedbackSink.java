package app.feedback;

/**
 * Declares no members; NoOpFeedbackSink is the shown implementation.
 */
public interface FeedbackSink {
}
