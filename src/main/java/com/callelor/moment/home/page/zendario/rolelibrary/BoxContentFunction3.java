/*
 * Holds five captured values and, when invoked with a box scope, a composer and an int, unpacks
 * those three arguments and forwards them with the captured values to
 * RoleActionMenuContent$lambda$5, returning its result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class BoxContentFunction3 implements Function3 {
    public final int selector;
    public final int flags;
    public final Function0 content;
    public final boolean enabled;
    public final Function0 trailing;

    /**
     * The constructor takes both Function0 values before the boolean, but invoke passes enabled
     * between content and trailing, so the two orders differ.
     */
    public BoxContentFunction3(int i, int i2, Function0 function0, Function0 function02, boolean z) {
        this.selector = i;
        this.flags = i2;
        this.content = function0;
        this.enabled = z;
        this.trailing = function02;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        BoxScope boxScope = (BoxScope) obj;
        Composer composer = (Composer) obj2;
        // The third argument is unboxed, so it must be a non-null Integer.
        int intValue = ((Integer) obj3).intValue();
        return RoleActionMenuKt.RoleActionMenuContent$lambda$5(this.selector, this.flags, this.content, this.enabled, this.trailing, boxScope, composer, intValue);
    }
}
