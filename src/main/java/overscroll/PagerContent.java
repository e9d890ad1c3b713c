/*
 * Stores the arguments of an over-scroll pager wrapper and replays them when Compose calls it with
 * a Composer and an Integer flag value. kind 0 routes to recomposeOverScrollWrapper and any other
 * kind to renderOverScrollWrapper. Both receive the eleven stored values in constructor order,
 * followed by the composer and the unboxed flag value.
 */
package overscroll;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PagerContent implements Function2 {
    public final int kind;

    public final PagerState pagerState;
    public final boolean userScrollEnabled;

    public final boolean reverseLayout;

    public final boolean vertical;

    public final float flingThreshold;

    public final float maxOverscroll;
    public final boolean clipContent;

    /**
     * The three-argument content lambda is forwarded as is and never called here.
     */
    public final Function3 content;

    public final Function2 footer;

    /**
     * startIndex and pageCount are forwarded as the two ints just before the composer and are not
     * read by this class.
     */
    public final int startIndex;

    public final int pageCount;

    /**
     * kind comes last. The three adjacent booleans, and the two adjacent floats, share types, so
     * swapping two of them still compiles and changes behaviour.
     */
    public PagerContent(
            PagerState pagerState, boolean userScrollEnabled, boolean reverseLayout,
            boolean vertical, float flingThreshold,
            float maxOverscroll, boolean clipContent,
            Function3 content,
            Function2 footer ,
            int startIndex, int pageCount,
            int kind) {
        this.kind = kind;
        this.pagerState = pagerState;
        this.userScrollEnabled = userScrollEnabled;
        this.reverseLayout = reverseLayout;
        this.vertical = vertical;
        this.flingThreshold = flingThreshold;
        this.maxOverscroll = maxOverscroll;
        this.clipContent = clipContent;
        this.content = content;
        this.footer = footer;
        this.startIndex = startIndex;
        this.pageCount = pageCount;
    }

    @Override
    public final Object invoke(Object changed, Object force) {
        // Both branches cast changed to Composer and force to Integer; other types throw
        // ClassCastException, and a null force throws when it is unboxed.
        switch (kind) {
            case 0:
                return   OverScrollWrapperKt.recomposeOverScrollWrapper(
                        pagerState,
                        userScrollEnabled,
                        reverseLayout,
                        vertical,
                        flingThreshold,
                        maxOverscroll,
                        clipContent,
                        content,
                        footer,
                        startIndex,
                        pageCount,
                        (Composer)changed,
                        ((Integer )force).intValue()
                );
            default:
                return OverScrollWrapperKt.renderOverScrollWrapper(
                        pagerState,
                        userScrollEnabled,
                        reverseLayout,
                        vertical,
                        flingThreshold,
                        maxOverscroll,
                        clipContent,
                        content,
                        footer,
                        startIndex,
                        pageCount,
                        (Composer)changed,
                        ((Integer )force).intValue()
                );
        }
    }


}
