/*
 * Ends the app. exitApp first finishes and removes each task that getAppTasks returns, then kills
 * its own process and calls System.exit(0). Each step logs through LogUtils. Exceptions are logged
 * through AppLogger and swallowed, never rethrown.
 */
package app.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.callelor.moment.common.BaseApplication;

import java.util.List;

import lacp.LogUtils;
import lacp.AppLogger;

public final class AppManager {
   public static final int $stable;
   public static final AppManager INSTANCE;

   public static void exitApp() {
      try {
         LogUtils.INSTANCE.debug("AppManager", "exitApp() called - starting app termination");
         // Tasks are removed first because nothing after killProcess is expected to run.
         finishTaskStack();
         LogUtils.INSTANCE.debug("AppManager", "About to kill current process with PID: " + Process.myPid());
         Process.killProcess(Process.myPid());
         // Runs only if the process survives killProcess, as a second way to end it.
         System.exit(0);
      } catch (Exception e) {
         LogUtils.INSTANCE.error("AppManager", "exitApp() failed");
         AppLogger.getLogWTF(e);
      }

   }

   public static void finishTaskStack() {
      try {
         BaseApplication.Companion companion = BaseApplication.Companion;
         // Any result other than an ActivityManager is treated as absent.
         Object systemService = companion.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
         ActivityManager activityManager;
         if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager)systemService;
         } else {
            activityManager = null;
         }

         // With no ActivityManager, or a null task list, nothing is finished and the method
         // returns quietly.
         if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null) {
               for(ActivityManager.AppTask task : appTasks) {
                  // Each task has its own try, so one failed task is logged and the loop goes on
                  // to the next.
                  try {
                     LogUtils.INSTANCE.debug("AppManager", "Finishing and removing task");
                     task.finishAndRemoveTask();
                  } catch (Exception e) {
                     AppLogger.getLogWTF(e);
                     LogUtils.INSTANCE.error("AppManager", "Failed to finish task");
                  }
               }
            }
         }
      } catch (Exception e) {
         LogUtils.INSTANCE.error("AppManager", "finishAndRemoveTaskStack() failed");
         AppLogger.getLogWTF(e);
      }

   }

   static {
      $stable = 0;
      INSTANCE = new AppManager();
   }
}
