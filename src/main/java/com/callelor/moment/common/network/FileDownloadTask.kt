/*
 * Downloads one URL into a fixed destination file, failing with an IOException on a non-2xx status
 * or a missing body. It uses a shared OkHttp client and runs the call synchronously inside the
 * suspend function. It ties the call to the caller's scope, so cancelling that scope's job cancels
 * the request.
 */
package com.callelor.moment.common.network

import api.OkHttpClients
import com.callelor.moment.common.StringResIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import okhttp3.Request
import app.util2.StringResources

/**
 * 文件下载任务封装类
 */
class FileDownloadTask(
    internal val url: String,
    internal val destination: File
) {
    /**
     * 执行下载
     * @param scope 协程作用域，用于监听取消信号
     * @return 下载的文件
     */
    suspend fun download(scope: CoroutineScope): File {
        val request = Request.Builder().url(url).build()
        val call = OkHttpClients.instance.okHttpClient.newCall(request)
        
        // 监听协程取消，立即取消网络请求
        scope.coroutineContext.job.invokeOnCompletion { throwable ->
            if (throwable != null) {
                // The handler also runs on normal completion, but then throwable is null and
                // nothing is cancelled.
                call.cancel()
            }
        }
        
        // This blocks the current thread until the server responds; a cancel from the handler
        // above makes it throw instead of returning.
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            // The status code is read after close, since it is held on the response object itself.
            throw IOException(StringResources.getString(StringResIds.common_download_failed_code, response.code))
        }
        
        // FileOutputStream truncates an existing destination, and both streams close even if
        // copying throws midway.
        response.body?.byteStream()?.use { input ->
            FileOutputStream(destination).use { output -> input.copyTo(output) }
        } ?: throw IOException(StringResources.getString(StringResIds.common_download_failed_empty))
        
        return destination
    }
}
