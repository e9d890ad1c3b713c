/*
 * Wraps one State object as a no-argument function and, when invoked, passes it to one of thirty
 * static readers chosen by kind, returning that reader's result. Kinds 0 through 28 each select a
 * fixed target, from the staggered grid item provider and the ripple indication through several
 * screen-level state helpers. Every other kind, including negatives, falls to
 * DetailActionsKt.derivedValue. The state is only forwarded, never read here.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.material.ripple.RippleIndicationInstance;
import androidx.compose.runtime.State;

import banner.BannerStateKt;

import card.CardLayoutKt;
import card.CardStateKt;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryScreenKt;

import detail.DetailActionsKt;
import detail.DetailBodyKt;
import detail.DetailFooterKt;
import detail.DetailHeaderKt;

import dialog.DialogStateKt;

import feed.FeedHeaderKt;
import feed.FeedListKt;

import kotlin.jvm.functions.Function0;

import page.PageContentKt;

import panel.PanelStateKt;

import sheet.SheetContentKt;

import tab.TabRowKt;

public final class adm_2 implements Function0 {
    /**
     * Fixed at construction, so each instance always calls the same target. For example, kind 10
     * always calls PageContentKt.derivedValue, while kind 29 and kind 100 both call
     * DetailActionsKt.derivedValue.
     */
    public final int kind;
    public final State state;

    /**
     * Takes the state first and the kind second.
     */
    public adm_2(State state, int i) {
        this.kind = i;
        this.state = state;
    }

    /**
     * Several targets share a class and differ only by kind, such as the five DetailHeaderKt
     * readers at kinds 15 to 19. Renumbering a case therefore redirects every instance already
     * built with that number.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LazyStaggeredGridItemProviderKt.aalz(this.state);
            case 1:
                return RippleIndicationInstance.a(this.state);
            case 2:
                return BannerStateKt.stateValue(this.state);
            case 3:
                return RoleLibraryScreenKt.stateValue(this.state);
            case 4:
                return PanelStateKt.stateValue(this.state);
            case 5:
                return CardStateKt.stateValue(this.state);
            case 6:
                return CardLayoutKt.stateValue(this.state);
            case 7:
                return DialogStateKt.stateValue(this.state);
            case 8:
                return SheetContentKt.stateValue(this.state);
            case 9:
                return PageContentKt.stateValue(this.state);
            case 10:
                return PageContentKt.derivedValue(this.state);
            case 11:
                return FeedHeaderKt.stateValue(this.state);
            case 12:
                return FeedListKt.stateValue(this.state);
            case 13:
                return FeedListKt.derivedValue(this.state);
            case 14:
                return TabRowKt.stateValue(this.state);
            case 15:
                return DetailHeaderKt.stateValue(this.state);
            case 16:
                return DetailHeaderKt.derivedValue(this.state);
            case 17:
                return DetailHeaderKt.observedValue(this.state);
            case 18:
                return DetailHeaderKt.latestValue(this.state);
            case 19:
                return DetailHeaderKt.trackedValue(this.state);
            case 20:
                return DetailBodyKt.stateValue(this.state);
            case 21:
                return DetailBodyKt.derivedValue(this.state);
            case 22:
                return DetailBodyKt.observedValue(this.state);
            case 23:
                return DetailBodyKt.latestValue(this.state);
            case 24:
                return DetailBodyKt.trackedValue(this.state);
            case 25:
                return DetailFooterKt.stateValue(this.state);
            case 26:
                return DetailFooterKt.derivedValue(this.state);
            case 27:
                return DetailFooterKt.observedValue(this.state);
            case 28:
                return DetailActionsKt.stateValue(this.state);
            default:
                return DetailActionsKt.derivedValue(this.state);
        }
    }
}
