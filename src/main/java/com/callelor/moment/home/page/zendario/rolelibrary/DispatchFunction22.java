/*
 * Serves as a composable content lambda taking a Composer and an Int. It carries two ints, a label
 * and a Function0, forwards them to one of three item or banner bodies chosen by selector, and
 * returns the chosen static function's result unchanged.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;

import selroto.album.widget.FenviBexHeaderBannerKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.sticker.FollowTextItemKt;

public final class DispatchFunction22 implements Function2 {
    // Picks which composable lambda body to run.
    public final int selector;
    public final int flags;
    public final String label;
    public final Function0 content;
    public final int mask;

    /**
     * Here the selector is the last parameter and flags the first. 0 picks the role action menu
     * option, 1 the header banner, and any other value the follow text item.
     */
    public DispatchFunction22(int i, String str, Function0 function0, int i2, int i3) {
        this.selector = i3;
        this.flags = i;
        this.label = str;
        this.content = function0;
        this.mask = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) obj;
                // The second argument is unboxed, so it must be a non-null Integer. All three
                // branches cast the same way and pass their arguments in the same order.
                int intValue = ((Integer) obj2).intValue();
                return RoleActionMenuKt.RoleActionMenuOption$lambda$0(this.flags, this.label, this.content, this.mask, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return FenviBexHeaderBannerKt.FenviBexHeaderBanner$lambda$0(this.flags, this.label, this.content, this.mask, composer2, intValue2);
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return FollowTextItemKt.FollowTextItem$lambda$0(this.flags, this.label, this.content, this.mask, composer3, intValue3);
        }
    }

    /**
     * Fixes the selector to 1, the FenviBexHeaderBanner branch, and takes flags third rather
     * than first.
     */
    public DispatchFunction22(String label, Function0 content, int flags, int mask) {
        this.selector = 1;
        this.label = label;
        this.content = content;
        this.flags = flags;
        this.mask = mask;
    }
}
