package app.onthisday.sync;

import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class PathPresenceComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        String uploadedFilePath = ((OnThisDayMediaSyncRecords.RetryItem) first).getUploadedFilePath();
        // True here means the path is non-blank. False sorts before true, so
        // items without an uploaded path come first.
        Boolean firstHasPath = !(uploadedFilePath == null || StringsKt.isBlank(uploadedFilePath));
        String secondPath = ((OnThisDayMediaSyncRecords.RetryItem) second).getUploadedFilePath();
        return ComparisonsKt.compareValues(firstHasPath, !(secondPath == null || StringsKt.isBlank(secondPath)));
    }
}
