/*
 * startSync runs a chain of gates (privacy consent, sign-in, the remote switch, the user's own
 * switch, image permission, a non-blank user id) and then launches runSync on a background scope.
 * runSync combines the stored retry queue with today's media whose keys the store does not know
 * yet, uploads each item, sends all successful ones in one snapshot report, and hands the items
 * still worth retrying to compactRetryQueue. Per-user state is read and written through
 * OnThisDaySyncStore by user id. runningJob is the only in-memory state, and it is read and
 * written only inside synchronized(this).
 */
package app.onthisday.sync

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.account.AccountHelper
import app.image.MediaStoreUtils
import app.onthisday.config.OnThisDayConfig
import app.usersettings2.UserSettingsManager
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.onthisday.OnThisDaySnapshotImage
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.RetryItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import lacp.AppLogger

/**
 * Uploads the signed-in user's "on this day" photos (the same calendar day in earlier years) to OSS
 * and reports them as snapshots. Items that fail stay in the per-user retry queue with their fail
 * count; an already uploaded path is kept so a later run only reports it again. One sync runs at a
 * time; a trigger while one runs is dropped.
 */
object OnThisDayMediaSyncManager {
    private const val TAG = "OnThisDayMediaSyncManager"
    /**
     * Config key for the number of images per earlier year in the media query;
     * DEFAULT_SINGLE_YEAR_LIMIT is passed as the fallback beside it.
     */
    private const val SINGLE_YEAR_LIMIT_KEY = "single_year_limit"
    private const val DEFAULT_SINGLE_YEAR_LIMIT = 10

    /** An item that failed this many uploads is abandoned. */
    private const val MAX_FAIL_COUNT = 3

    @JvmStatic
    val uploadUseCase: OnThisDaySnapshotUploader by lazy { OnThisDaySnapshotUploader() }

    /**
     * SupervisorJob, so a sync that throws does not cancel the scope and later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A finished job reports isActive false, so it never has to be cleared when runSync ends.
     */
    private var runningJob: Job? = null

    fun startSync(trigger: SyncTrigger) {
        // Each gate returns silently; only the missing-permission case is logged.
        if (!ConfigHelper.isPrivacyAgreement() || !AccountHelper.isLoggedIn()) return
        if (!OnThisDayConfig.isOnThisDayEnabled()) return
        if (!UserSettingsManager.userSettingsDataFlow.value.onThisDayEnabled) return
        if (grantLevel() == GrantLevel.NONE) {
            AppLogger.logD("startSync: no image permission, trigger=$trigger", TAG)
            return
        }
        // Every store call in runSync is keyed by this id, so a blank one stops the sync before
        // anything is launched.
        val userId = AccountHelper.currentUserId()
        if (userId.isBlank()) return
        // The check and the launch share the lock with cancelRunningTask, so two triggers at once
        // cannot both see no active job and start two syncs.
        synchronized(this) {
            if (runningJob?.isActive == true) {
                AppLogger.logD("startSync: already running, drop trigger=$trigger", TAG)
                return
            }
            AppLogger.logD("startSync: trigger=$trigger", TAG)
            runningJob = scope.launch { runSync(userId) }
        }
    }

    fun cancelRunningTask(reason: String) {
        synchronized(this) {
            val job = runningJob ?: return
            AppLogger.logD("cancelRunningTask: $reason", TAG)
            job.cancel(CancellationException(reason))
            // Cleared at once, so a later startSync can launch even before the cancelled job has
            // fully stopped.
            runningJob = null
        }
    }

    /** One pending item as it is written to the log. */
    @JvmStatic
    @JvmName("formatPendingItem")
    internal fun formatPendingItem(item: RetryItem): CharSequence =
        "${item.source}:${item.uniqueKey}(fail=${item.failCount}, uploaded=${!item.uploadedFilePath.isNullOrBlank()})"

    /**
     * FULL comes from READ_MEDIA_IMAGES on Android 13 and later, or READ_EXTERNAL_STORAGE below
     * it. On 14 and later, the user-selected grant alone gives PARTIAL. startSync refuses only
     * NONE.
     */
    private fun grantLevel(): GrantLevel {
        val context = BaseApplication.instance
        fun granted(permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && granted(Manifest.permission.READ_MEDIA_IMAGES) -> GrantLevel.FULL
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && granted(Manifest.permission.READ_EXTERNAL_STORAGE) -> GrantLevel.FULL
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> GrantLevel.PARTIAL
            else -> GrantLevel.NONE
        }
    }

    private suspend fun runSync(userId: String) {
        val today = dayFormat().format(Date())
        val synced = OnThisDaySyncStore.getSyncedUniqueKeys(userId)
        val abandoned = OnThisDaySyncStore.abandonedKeysStore(userId).value?.keys.orEmpty().toSet()
        val queued = OnThisDaySyncStore.getRetryItems(userId)
        // Keys join source and uniqueKey through buildUniqueKey. Items already queued are left out
        // of fresh, so they keep their fail count and uploaded path instead of starting over.
        val known = synced + abandoned + queued.map { OnThisDaySyncStore.buildUniqueKey(it.source, it.uniqueKey) }

        // daysLookAhead 0 limits the query to today's calendar day.
        val images = MediaStoreUtils(BaseApplication.instance).getOnThisDayImages(
            daysLookAhead = 0,
            maxImagesPerYear = OnThisDayConfig.getOnThisDayInt(DEFAULT_SINGLE_YEAR_LIMIT, SINGLE_YEAR_LIMIT_KEY),
            excludedPathKeywords = OnThisDayConfig.getScreenshotKeywords(),
        )
        // dateAdded is in seconds, so it is multiplied by 1000 for Date's milliseconds; uniqueKey
        // is the media id as text.
        val fresh = images.map { file ->
            RetryItem(
                uniqueKey = file.id.toString(),
                source = OnThisDaySnapshotImage.SOURCE_ON_THIS_DAY,
                localPath = file.file.absolutePath,
                isFavorite = file.isFavorite,
                takenAt = timeFormat().format(Date(file.dateAdded * 1000)),
                targetDateKey = today,
            )
        }.filter { OnThisDaySyncStore.buildUniqueKey(it.source, it.uniqueKey) !in known }

        val pending = queued + fresh
        if (pending.isEmpty()) return
        AppLogger.logD("runSync: pending=${pending.joinToString(transform = ::formatPendingItem)}", TAG)

        val uploaded = ArrayList<RetryItem>()
        val remaining = ArrayList<RetryItem>()
        for (item in pending) {
            // A cancellation stops the loop here, between items. compactRetryQueue is then never
            // reached, but keys abandoned earlier in the loop stay stored.
            currentCoroutineContext().ensureActive()
            // The stored uploadedFilePath goes along with the item, so an item that was uploaded
            // but never reported can be handled from that path.
            when (val result = uploadUseCase.uploadOss(item.isFavorite, item.uniqueKey, item.localPath, item.uploadedFilePath)) {
                is OnThisDaySnapshotUploader.UploadResult.Success ->
                    uploaded += item.copy(uploadedFilePath = result.ossFilePath)

                is OnThisDaySnapshotUploader.UploadResult.Failed ->
                    if (!result.canRetry || item.failCount + 1 >= MAX_FAIL_COUNT) {
                        // Example: failCount 2 fails again, 2 + 1 = 3 reaches MAX_FAIL_COUNT, and
                        // it is abandoned; failCount 1 would be kept with 2. A non-retryable
                        // failure is abandoned at any count.
                        OnThisDaySyncStore.addAbandonedKey(userId, item.source, item.uniqueKey)
                    } else {
                        remaining += item.copy(failCount = item.failCount + 1)
                    }
            }
        }

        if (uploaded.isNotEmpty()) {
            val reportItems = uploaded.mapTo(ArrayList()) {
                OnThisDaySnapshotImage(it.uniqueKey, it.source, it.uploadedFilePath.orEmpty(), it.takenAt.orEmpty())
            }
            // One report covers the whole batch, so its items become synced together or all go
            // back to remaining.
            if (uploadUseCase.reportSnapshots(reportItems)) {
                OnThisDaySyncStore.addSyncedKeys(userId, uploaded.map { OnThisDaySyncStore.buildUniqueKey(it.source, it.uniqueKey) })
            } else {
                // The uploaded path is kept, so the next run reports these without uploading again.
                remaining += uploaded
            }
        }
        // Reached only when something was pending. Reported and abandoned items are not in
        // remaining.
        OnThisDaySyncStore.compactRetryQueue(userId, remaining)
    }

    /**
     * A new instance on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
     * digits ASCII on every device locale.
     */
    private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun timeFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
