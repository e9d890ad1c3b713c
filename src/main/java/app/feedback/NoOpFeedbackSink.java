package app.feedback;

public final class NoOpFeedbackSink implements FeedbackSink {
   public static final int $stable = 0;
   /**
    * Single shared instance; the class holds no state, so one suffices.
    */
   public static final NoOpFeedbackSink INSTANCE = new NoOpFeedbackSink();

   // Drops the event; this sink tracks nothing.
   @Override
   public void trackSnackbarShown(String projectId) {
   }
}
