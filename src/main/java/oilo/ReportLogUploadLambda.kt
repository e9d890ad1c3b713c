package oilo

import com.callelor.moment.common.tasks.logan.LogUploader
import com.callelor.moment.common.tasks.logan.PreparedLogUpload

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred

// 等待日志准备完成后上报日志
suspend fun reportLogUpload(context: Deferred<PreparedLogUpload>, fileNames: Ref.ObjectRef<String>) {
    val result = context.await()
    // fileNames.element is read only after await, so its value at that point is used.
    LogUploader.reportPreparedLogUpload(result, fileName = fileNames.element)
}
