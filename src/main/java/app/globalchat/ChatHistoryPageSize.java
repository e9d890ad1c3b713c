/*
 * Supplies the chat history page size from an IntItem created lazily under a fixed key with
 * default 100. Each read is clamped to 1 through 1000 before it is returned.
 */
package app.globalchat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;

import kqus.IntItem;

public final class ChatHistoryPageSize {

    public static final ChatHistoryPageSize INSTANCE = new ChatHistoryPageSize();

    /**
     * Used as the IntItem's default when it is created.
     */
    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final int MAX_PAGE_SIZE = 1000;
    public static final int MIN_PAGE_SIZE = 1;
    private static final String KEY_PAGE_SIZE = "GLOBAL_CHAT_HISTORY_PAGE_SIZE";


    /**
     * Built once, on the first getPageSize call. Kotlin's default lazy is synchronized, so
     * concurrent first reads share one instance.
     */
    private static final Lazy pageSizeCache$delegate = LazyKt.lazy(() -> createPageSizeCache());


    /**
     * Builds a new IntItem on every call, separate from the one cached in the lazy delegate.
     */
    public static IntItem createPageSizeCache() {
        return pageSizeCache_delegate$lambda$0();
    }

    // Stored page size, kept within 1..1000.
    public static int getPageSize() {
        // A stored 0 reads as 1, 5000 reads as 1000, and 250 stays 250.
        return RangesKt.coerceIn(((IntItem) pageSizeCache$delegate.getValue()).getValue(), MIN_PAGE_SIZE, MAX_PAGE_SIZE);
    }

    private static final IntItem pageSizeCache_delegate$lambda$0() {
        return new IntItem(KEY_PAGE_SIZE, DEFAULT_PAGE_SIZE);
    }

    public static final int $stable = 8;
}
