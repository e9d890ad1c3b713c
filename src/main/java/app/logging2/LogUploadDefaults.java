/*
 * Fills in defaults for uploadLog and then hands a TimedLoganTask, carrying the timestamp and
 * level, to LogUploader's upload executor.
 */
package app.logging2;

import androidx.appcompat.app.an_2;

import com.callelor.moment.common.tasks.logan.LogUploader;
import com.callelor.moment.common.tasks.logan.TimedLoganTask;

public abstract class LogUploadDefaults {

    // Default-argument bridge: mask bit 1 defaults the timestamp, bit 2 the level.
    public static void uploadLog(AppCompatHost host, long j, int i, int i2, Object obj) {
        // A non-null last argument marks a super call, which this path refuses.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadLog");
        }
        if ((i2 & 1) != 0) {
            // The default timestamp is the current epoch time in milliseconds, and the default
            // level below is 3.
            j = System.currentTimeMillis();
        }
        if ((i2 & 2) != 0) {
            i = 3;
        }
        ((an_2) host).getClass();
        // Like the host cast above, this getClass call serves only to throw NullPointerException
        // on null; its result is unused.
        LogUploader.INSTANCE.getClass();
        LogUploader.getUploadExecutor().execute(new TimedLoganTask(j, i));
    }
}
