/*
 * Wraps a DownloadState in a one-argument Kotlin function that hands its argument to DownloadTask.
 * For case 0 the argument is read as a Float progress value to report. For every other case it is
 * read as an okhttp Call to store. Both paths return Unit.
 */
package app.audio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

public final class CacheProvider1 implements Function1 {
    // Selects which DownloadTask callback invoke() delegates to
    public final int caseId;
    public final AudioCacheManager.DownloadState state;

    public CacheProvider1(AudioCacheManager.DownloadState downloadState, int caseId) {
        this.caseId = caseId;
        this.state = downloadState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        float progress;
        AudioCacheManager.DownloadState downloadState = this.state;
        switch (this.caseId) {
            case 0:
                // The cast and unboxing throw ClassCastException for a non-Float argument and
                // NullPointerException for null.
                progress = ((Float) arg).floatValue();
                DownloadTask.INSTANCE.reportProgress(downloadState, progress);
                return Unit.INSTANCE;
            default:
                DownloadTask.INSTANCE.storeCall(downloadState, (Call) arg);
                return Unit.INSTANCE;
        }
    }
}
