package com.callelor.moment.home.page.home.comment.api;

import com.callelor.moment.home.page.zendario.rolelibrary.DispatchFunction0;

import api.ApiClient;

import androidx.media3.common.util.aaod_2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CommentApiLocator {

    static final CommentApiLocator $$INSTANCE = new CommentApiLocator();

    /**
     * Built once on first access and then shared. getInstance bypasses this cache.
     */
    private static final Lazy<CommentApi> instanceDelegate = LazyKt.lazy(new DispatchFunction0(24));

    /**
     * Creates a new instance on every call.
     */
    public static CommentApi getInstance() {
        return createInstance();
    }

    public static CommentApi getLazyInstance() {
        return (CommentApi)instanceDelegate.getValue();
    }

    private static final CommentApi createInstance() {
        return (CommentApi) aaod_2.aalz(ApiClient.Companion, CommentApi.class);
    }
}
