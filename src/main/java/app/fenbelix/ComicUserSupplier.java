/*
 * Zero-argument callback that hands a view model, a feed item, a comic item and a user to
 * FenbeLixViewModel2.markFollowed or markUnfollowed, chosen by the constructor index, and returns
 * that call's result.
 */
package app.fenbelix;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.BaseUserInfo;

import app.model2.InteractiveComicFeedItem;

import kotlin.jvm.functions.Function0;

public final class ComicUserSupplier implements Function0 {
    public final int switchIndex;
    /**
     * Holds the FenbeLixViewModel2 given as the first constructor argument, whatever its
     * name suggests.
     */
    public final FenbeLixViewModel2 widthPlaceHolder;
    /**
     * order holds the feed item and query the comic item; the constructor takes the view model
     * first and the index last.
     */
    public final InteractiveComicFeedItem order;
    public final InteractiveComicItem query;
    public final BaseUserInfo userInfo;

    public ComicUserSupplier(FenbeLixViewModel2 imageProvider, InteractiveComicFeedItem order, InteractiveComicItem query, BaseUserInfo userInfo, int i) {
        switchIndex = i;
        widthPlaceHolder = imageProvider;
        this.order = order;
        this.query = query;
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls markFollowed; every other index, negative ones included, falls to
        // markUnfollowed with the same four arguments in the same order, so the index alone
        // decides which is called.
        switch (this.switchIndex) {
            case 0: {
                FenbeLixViewModel2 fenbeLixViewModel2 = this.widthPlaceHolder;
                InteractiveComicFeedItem interactiveComicFeedItem = this.order;
                return FenbeLixViewModel2.markFollowed(fenbeLixViewModel2, interactiveComicFeedItem, this.query, this.userInfo);
            }
            default: {
                FenbeLixViewModel2 fenbeLixViewModel22 = this.widthPlaceHolder;
                InteractiveComicFeedItem interactiveComicFeedItem2 = this.order;
                return FenbeLixViewModel2.markUnfollowed(fenbeLixViewModel22, interactiveComicFeedItem2, this.query, this.userInfo);
            }
        }
    }
}
