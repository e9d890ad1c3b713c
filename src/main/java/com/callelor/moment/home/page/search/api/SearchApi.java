/*
 * Holds one CharacterSearchApi service, created through ServiceCreator on the first getInstance
 * call and returned unchanged on later calls.
 */
package com.callelor.moment.home.page.search.api;

import com.callelor.moment.common.network.ApiAccessor;
import com.callelor.moment.common.network.ServiceCreator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SearchApi {
    private static final Lazy<CharacterSearchApi> instanceDelegate;
    static final SearchApi $$INSTANCE;

    static {
        $$INSTANCE = new SearchApi();
        instanceDelegate = LazyKt.lazy(() -> getRealInstance());
    }

    /**
     * Skips the cached value and calls createInstance directly each time.
     */
    public static CharacterSearchApi getRealInstance() {
        return SearchApi.createInstance();
    }

    public static CharacterSearchApi getInstance() {
        return instanceDelegate.getValue();
    }

    private static final CharacterSearchApi createInstance() {
        // Reading ApiAccessor.Companion initializes ApiAccessor before ServiceCreator runs.
        ApiAccessor.Companion.getClass();
        return (CharacterSearchApi)ServiceCreator.createService(CharacterSearchApi.class);
    }
}
