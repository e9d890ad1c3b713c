/*
 * Packs the captured arguments of two different Compose content lambdas into one Function3 and
 * replays them when Compose invokes it. The constructor used fixes which lambda runs. The first
 * sets mode 0 and forwards to OnThisDayScreenKt.showOnThisDayContent with a ScaffoldScope
 * receiver. The second sets mode 1 and forwards to PointsDetailOverlayKt.OverlayBody with a
 * BoxScope receiver. The generic fields hold different objects in each mode, and invoke casts each
 * one back to the type that mode's constructor stored.
 */
package app.onthisday;

import app.dispatch.BackExitTarget;
import app.functions.PointsViewModel;
import app.gallery.MediaStoreFile;
import app.points.detail.PointsDetailHolder;
import app.points.detail.PointsDetailOverlayKt;
import recharge.PointRechargeInitParam;
import scaffold.ScaffoldScope;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.bijq_2;

public final class AlbumContentAdapter implements Function3 {
    /**
     * Set only by the constructors to 0 or 1; invoke treats any value other than 0 as the overlay
     * branch.
     */
    public final int mode;
    public final float spacing;
    /**
     * Holds the view model in mode 0 and the close callback in mode 1. The albums, filter, source
     * and secondary fields also change type by mode, so read a field only as the type the matching
     * constructor stored.
     */
    public final Object primary;
    public final Object albums;
    public final Object filter;
    public final Object source;
    public final PagerState pagerState;
    /**
     * Declared with the raw State type because mode 1 stores the bottom inset state here rather
     * than a scroll offset.
     */
    public final androidx.compose.runtime.State scrollOffset;
    public final Object secondary;
    public final bijq_2 scope;

    public AlbumContentAdapter(androidx.compose.runtime.State<Float> scrollOffset, OnThisDayViewModel viewModel, List<OnThisDayAlbumUiModel> albums, MediaStoreFile onPhotoClick, BackExitTarget onEnableOnThisDayClick, float albumLayoutWidth, LazyListState listState, bijq_2 coroutineScope, PagerState pagerState) {
        // Mode 0 selects the on-this-day content branch in invoke.
        this.mode = 0;
        this.scrollOffset = scrollOffset;
        this.primary = viewModel;
        this.albums = albums;
        this.filter = onPhotoClick;
        this.source = onEnableOnThisDayClick;
        this.spacing = albumLayoutWidth;
        this.secondary = listState;
        this.scope = coroutineScope;
        this.pagerState = pagerState;
    }

    public AlbumContentAdapter(
            float boxWidth,
            Function0<Unit> onClose,
            PointsViewModel pointsViewModel,
            PointRechargeInitParam rechargeFromPoints,
            PointsDetailHolder detailTargetHolder,
            PagerState pagerState,
            State<Float> bottomInsetState,
            State<Float> maxSheetHeightState,
            bijq_2 mainScope) {
        // Mode 1 selects the points detail overlay branch; spacing here carries the box width.
        this.mode = 1;
        this.spacing = boxWidth;
        this.primary = onClose;
        this.albums = pointsViewModel;
        this.filter = rechargeFromPoints;
        this.source = detailTargetHolder;
        this.pagerState = pagerState;
        this.scrollOffset = bottomInsetState;
        this.secondary = maxSheetHeightState;
        this.scope = mainScope;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The casts in each branch assume the fields were filled by the matching constructor,
        // otherwise they throw ClassCastException.
        switch (this.mode) {
            case 0:
                ScaffoldScope scaffoldScope = (ScaffoldScope) obj;
                Composer composer = (Composer) obj2;
                // The int that Compose passes alongside the Composer, forwarded unchanged.
                int iIntValue = ((Integer) obj3).intValue();
                return OnThisDayScreenKt.showOnThisDayContent(this.scrollOffset, (OnThisDayViewModel) this.primary, (List) this.albums, (MediaStoreFile) this.filter, (BackExitTarget) this.source, this.spacing, (LazyListState) this.secondary, this.scope, this.pagerState, scaffoldScope, composer, iIntValue);
            default:
                BoxScope boxScope2 = (BoxScope) obj;
                Composer composer2 = (Composer) obj2;
                int iIntValue2 = ((Integer) obj3).intValue();
                // Argument order must match OverlayBody's parameters; scrollOffset is passed here
                // as the bottom inset state.
                return PointsDetailOverlayKt.OverlayBody(this.spacing, (Function0) this.primary, (PointsViewModel) this.albums, (PointRechargeInitParam) this.filter, (PointsDetailHolder) this.source, this.pagerState, this.scrollOffset, (State) this.secondary, this.scope, boxScope2, composer2, iIntValue2);
        }
    }
}
