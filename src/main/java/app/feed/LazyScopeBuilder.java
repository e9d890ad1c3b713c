/*
 * Wraps a result list, a content callback and a SearchViewModel into a one-argument function that
 * fills a lazy layout scope. kind chooses between a grid of content results and a list of user
 * results.
 */
package app.feed;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyScopeBuilder implements Function1 {
    public final int kind;
    public final Function0 content;
    public final List items;
    public final SearchViewModel owner;

    public LazyScopeBuilder(List items, Function0 content, SearchViewModel owner, int kind) {
        this.kind = kind;
        this.items = items;
        this.content = content;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p0) {
        // The argument must match kind: a LazyGridScope for 0 and a LazyListScope for any other
        // value, or the cast throws.
        switch (kind) {
            case 0:
                return SearchScreenKt.buildContentResultList(items, content, owner, (LazyGridScope) p0);
            default:
                return SearchScreenKt.buildUserResultList(items, content, owner, (LazyListScope) p0);
        }
    }
}
