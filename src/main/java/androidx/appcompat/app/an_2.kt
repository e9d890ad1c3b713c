package androidx.appcompat.app

import app.logging2.AppCompatHost
import com.callelor.moment.common.tasks.logan.LogUploader
import com.callelor.moment.common.tasks.logan.TimedLoganTask
import com.dianping.logan.Logan

/**
 * The log proxy set by the Logan initializer: each message goes into the Logan log under its level,
 * and uploads run on the uploader's executor.
 */
class an_2 : AppCompatHost {

    fun log(level: Int, tag: String, message: String) {
        Logan.w("[$tag] $message", level)
    }

    override fun uploadLog(timestamp: Long, dayCount: Int) {
        LogUploader.getUploadExecutor().execute(TimedLoganTask(timestamp, dayCount))
    }
}
