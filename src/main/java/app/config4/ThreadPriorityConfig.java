package app.config4;

import android.os.Process;
import com.callelor.moment.common.utils.cpu.CpuJNI;

public final class ThreadPriorityConfig {
   public static final int $stable = 0;
   /**
    * Nice values run from -20 (highest priority) to 19; -19 sits one step below the top.
    */
   public static final int MAX_THREAD_NICE = -19;
   public static final ThreadPriorityConfig INSTANCE = new ThreadPriorityConfig();

   /**
    * Moves the calling thread to the big CPU cluster and gives it nice MAX_THREAD_NICE. The
    * cluster move needs the native cpuutil library; without it only the nice value is set.
    */
   public static void setBigClusterPriority() {
      try {
         CpuJNI.setCpu2BigCluster();
      } catch (UnsatisfiedLinkError e) {
         e.printStackTrace();
      }
      Process.setThreadPriority(MAX_THREAD_NICE);
   }
}
