/*
 * Supplies CommentApi services from ServiceCreator: getInstance calls createService each time,
 * while getLazyInstance returns the value the Lazy delegate computed on first use.
 */
package com.callelor.moment.home.page.home.comment.api;


import com.callelor.moment.common.network.ServiceCreator;


import kotlin.Lazy;
import kotlin.LazyKt;

public final class CommentApiLocator {

    static final CommentApiLocator $$INSTANCE = new CommentApiLocator();

    private static final Lazy<CommentApi> instanceDelegate = LazyKt.lazy(() -> getInstance());

    public static CommentApi getInstance() {
        return createInstance();
    }

    public static CommentApi getLazyInstance() {
        return (CommentApi)instanceDelegate.getValue();
    }

    private static final CommentApi createInstance() {
        // Throws ClassCastException if createService returns another type.
        return (CommentApi) ServiceCreator.createService(CommentApi.class);
    }
}
