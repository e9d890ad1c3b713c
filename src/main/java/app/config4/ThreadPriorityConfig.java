package app.config4;

public final class ThreadPriorityConfig {
   public static final int $stable = 0;
   /**
    * Nice values run from -20 (highest priority) to 19; -19 sits one step below the top.
    */
   public static final int MAX_THREAD_NICE = -19;
   public static final ThreadPriorityConfig INSTANCE = new ThreadPriorityConfig();
}
