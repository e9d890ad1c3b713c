/*
 * Zero-argument callback over one InteractiveComicItem that picks its action by the index given at
 * construction: 0 builds a comment view model through FenbeLixViewModel2, and any other index
 * calls the PublishShareHelper share-banner method with the same item.
 */
package app.fenbelix;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;

import app.comic.actions.PublishShareHelper;

import kotlin.jvm.functions.Function0;

public final class ComicItemSupplier implements Function0 {
    public final int switchIndex;
    public final InteractiveComicItem userInfo;

    public ComicItemSupplier(InteractiveComicItem interactiveComicItem, int i) {
        switchIndex = i;
        userInfo = interactiveComicItem;
    }

    @Override
    public final Object invoke() {
        switch (this.switchIndex) {
            case 0: {
                return FenbeLixViewModel2.createCommentViewModel(this.userInfo);
            }
            default: {
                return PublishShareHelper.showWeChatAutoShareBanner(this.userInfo);
            }
        }
    }
}
