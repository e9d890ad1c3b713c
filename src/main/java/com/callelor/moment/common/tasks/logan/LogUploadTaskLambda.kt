/*
 * Each helper uploads the logs for some dates to OSS, then passes the returned paths to a second
 * LogUploader call.
 */
package com.callelor.moment.common.tasks.logan

suspend fun uploadTaskLogs(date: String, source: LogTask) {
    val uploadedPaths = LogUploader.uploadLogDatesToOss(listOf(date))
    LogUploader.uploadLogFilesForTask(uploadedPaths, source.taskId, source.feedbackId)
}

suspend fun uploadDateLogs(source: ArrayList<String>, date: String) {
    val uploadedPaths = LogUploader.uploadLogDatesToOss(source)
    // Only source picks the uploaded dates; date goes solely to the report.
    LogUploader.reportUploadedLogFiles(uploadedPaths, date)
}
