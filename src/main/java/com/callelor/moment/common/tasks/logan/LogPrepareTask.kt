/*
 * Picks its job from the constructor used: the continuation constructor sets state 0 and the ai_2
 * constructor sets state 1. State 0 writes the header log, lists the existing log files in the
 * date range, marks them pending and uploads each one. It then hands the collected files to the
 * suspended caller, even when a step throws.
 */
package com.callelor.moment.common.tasks.logan

import android.util.Log
import com.dianping.logan.Logan
import com.ttnet.org.chromium.net.NetworkChangeNotifierAutoDetect
import com.ttnet.org.chromium.net.ai_2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

class LogPrepareTask : Runnable {
    private val state: Int
    private val time: Long
    private val days: Int
    /**
     * Holds the continuation in state 0 or the ai_2 object in state 1. Run casts it back without a
     * type check, so state and target must match.
     */
    private val target: Any

    constructor(time: Long, days: Int, cont: CancellableContinuation<PreparedLogUploadResult>) {
        this.state = 0
        this.time = time
        this.days = days
        this.target = cont
    }

    constructor(target: ai_2, time: Long, days: Int) {
        this.state = 1
        this.target = target
        this.time = time
        this.days = days
    }

    // State 0 prepares the pending log files and resumes the waiting continuation;
    // state 1 forwards the values to the TTNet network change notifier.
    override fun run() {
        when (state) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val cont = target as CancellableContinuation<PreparedLogUploadResult>
                val result = try {
                    LogUploader.writeUploadHeaderLog()
                    Logan.f()
                    Thread.sleep(100L)
                    val dateRange = LogUploader.calculateDateRange(time, days)
                    // Dates whose log file is missing are dropped; if none remain, nothing is
                    // uploaded and the result is empty.
                    val validDates = dateRange.filter { LogUploader.logFileExists(it) }
                    Log.d("LogWrapper", "Preparing logs for OSS upload: ${validDates.joinToString(", ")}")
                    
                    // Dates are marked pending before any upload starts, whatever the uploads then
                    // return.
                    LogUploader.addPendingDates(validDates)

                    val uploadResults = if (validDates.isNotEmpty()) {
                        // runBlocking holds this task's thread until every async upload finishes,
                        // and the async blocks share that thread. A date that throws yields null
                        // and filterNotNull drops it, so three dates with one failure leave two
                        // files.
                        runBlocking { 
                            validDates.map { date -> 
                                async { 
                                    try {
                                        LogUploader.uploadLogToLogan(date)
                                    } catch (e: Exception) {
                                        Log.e("LogWrapper", "Error uploading log for $date", e)
                                        null
                                    }
                                }
                            }.awaitAll()
                        }.filterNotNull()
                    } else {
                        emptyList()
                    }
                    
                    PreparedLogUploadResult(uploadResults)
                } catch (e: Throwable) {
                    Log.e("LogWrapper", "Failed to prepare logs for OSS upload", e)
                    e.printStackTrace()
                    PreparedLogUploadResult(emptyList())
                }
                // A cancelled continuation is not resumed, and the result is discarded.
                if (cont.isActive) {
                    cont.resumeWith(Result.success(result))
                }
            }
            else -> {
                (NetworkChangeNotifierAutoDetect.d((target as ai_2).aalz) as com.ttnet.org.chromium.net.aeg_2).a.ab(time, days)
            }
        }
    }
}
