/*
 * Files that LogPrepareTask collected; empty when nothing was found or preparation failed.
 */
package com.callelor.moment.common.tasks.logan

data class PreparedLogUploadResult(
        val files: List<LogUploadFile>
)
