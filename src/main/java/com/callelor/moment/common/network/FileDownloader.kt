package com.callelor.moment.common.network

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件下载入口：在 IO 线程上执行 [FileDownloadTask]，协程取消时网络请求随之取消。
 */
object FileDownloader {

    /**
     * Downloads [url] into [destination], overwriting it, and returns [destination]. Throws an
     * IOException on a failed response or an empty body.
     */
    suspend fun download(url: String, destination: File): File = withContext(Dispatchers.IO) {
        FileDownloadTask(url, destination).download(this)
    }
}
