/*
 * Function object bound to one InteractiveComicItem that serves one of two callbacks, chosen by
 * variant. Variant 0 takes a String and passes it with the item to
 * ComicShareReporter.reportShareSuccess. Any other variant takes a List and passes it to
 * FeedItemUpdateJob.updateItem, and the result of that call is returned.
 */
package app.comic.actions;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

import profile.FeedItemUpdateJob;

public final class ComicItemAction implements Function1 {
    // 0 reports a share event for the item, otherwise the item is updated from a list.
    public final int variant;
    public final InteractiveComicItem item;

    public ComicItemAction(InteractiveComicItem item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    @Override
    public final Object invoke(Object o) {
        switch (variant) {
            case 0:
                return ComicShareReporter.reportShareSuccess(item, (String) o);
            default:
                return FeedItemUpdateJob.updateItem(item, (List) o);
        }
    }
}
