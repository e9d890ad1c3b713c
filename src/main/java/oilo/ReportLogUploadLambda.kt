package oilo

import com.callelor.moment.common.tasks.logan.LogUploader
import com.callelor.moment.common.tasks.logan.PreparedLogUploadResult

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred

// 等待日志准备完成后上报日志
suspend fun reportLogUpload(context: Deferred<PreparedLogUploadResult>, fileNames: Ref.ObjectRef<String>) {
    val result = context.await()
    // fileNames.element (the feedback id the log is linked to) is read only after await, so its
    // value at that point is used.
    LogUploader.reportPreparedLogUpload(result, feedbackId = fileNames.element)
}
