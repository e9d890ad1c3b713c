package app.feedback;

/**
 * Receives snackbar analytics; NoOpFeedbackSink drops them.
 */
public interface FeedbackSink {
   void trackSnackbarShown(String projectId);
}
