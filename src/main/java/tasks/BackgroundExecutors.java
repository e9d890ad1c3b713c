package tasks;

import androidx.appcompat.app.aizi_2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Executors used by the task implementation. */
public final class BackgroundExecutors {
  /**
   * Created eagerly when the class loads, so getBackgroundExecutor always returns the same
   * executor.
   */
  private static final BackgroundExecutors instance = new BackgroundExecutors();

  /**
   * With 4 processors, CORE_POOL_SIZE is 5 and MAX_POOL_SIZE is 9.
   */
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

  /**
   * Shared executor returned by {@link #getBackgroundExecutor()}.
   */
  public final aizi_2 backgroundExecutor =
      new aizi_2(2);

  /** Creates a thread pool whose core threads time out when idle. */
  public static ExecutorService createThreadPool() {
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        1L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>());
    // Core threads also end after one idle second, so an unused pool holds no threads.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  /**
   * Returns the shared background executor.
   */
  public static Executor getBackgroundExecutor() {
    return instance.backgroundExecutor;
  }
}
