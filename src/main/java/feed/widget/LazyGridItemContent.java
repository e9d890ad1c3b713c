/*
 * A three-argument Kotlin function with two constructors. Each constructor stores its arguments in
 * the same generic fields and fixes the selector: 0 for gesture-guide inputs, 1 for meme-screen
 * inputs. Invoke casts the fields back to the types its target takes, appends the receiver,
 * Composer and change flags it is given, and calls the gesture guide or meme screen renderer.
 */
package feed.widget;

import analytics.PageRecorder;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import dispatch.ScreenHost;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import app.meme.viewmodel.MemeScreenKt;
import app.meme.viewmodel.MemeViewModel;

import app.model2.FeedLayoutParam;
import app.model2.GestureType;

import app.screen.StabilityMarker;

public final class LazyGridItemContent implements Function3 {
    /**
     * Each Object field changes meaning with the selector; config, for example, holds a
     * FeedLayoutParam for 0 and a ScreenHost for 1.
     */
    public final Object config;
    public final Object dataSource;
    public final Density density;
    public final Object extra;
    public final float sizeDp;
    public final int selector;
    public final Object label;
    public final Function onChange;
    public final Object source;

    /**
     * Sets selector 0; source holds the gesture type, label the text, and extra, dataSource and
     * onChange the three callbacks, in that order.
     */
    public LazyGridItemContent(GestureType gestureType, float sizeDp, String label, Function0 onAction, FeedLayoutParam feedLayoutParam, Function0 onSecondAction, Function0 onThirdAction, Density density) {
        this.selector = 0;
        this.source = gestureType;
        this.sizeDp = sizeDp;
        this.label = label;
        this.extra = onAction;
        this.config = feedLayoutParam;
        this.dataSource = onSecondAction;
        this.onChange = onThirdAction;
        this.density = density;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object first, Object composer, Object changed) {
        // The third argument is unboxed as an Integer, so a null throws NullPointerException; the
        // first argument must be a BoxScope for 0 and a StabilityMarker for 1.
        switch (this.selector) {
            case 0:
                return GestureGuideKt.renderGestureGuide((GestureType) this.source, this.sizeDp, (String) this.label, (Function0) this.extra, (FeedLayoutParam) this.config, (Function0) this.dataSource, (Function0) this.onChange, this.density, (BoxScope) first, (Composer) composer, ((Integer) changed).intValue());
            default:
                return MemeScreenKt.buildMemeScreenContent(this.sizeDp, (MemeViewModel) this.source, (LazyStaggeredGridState) this.label, (State) this.extra, (PageRecorder) this.dataSource, (Function1) this.onChange, (ScreenHost) this.config, this.density, (StabilityMarker) first, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Sets selector 1; sizeDp and density mean the same in both constructors, while source, label,
     * extra, dataSource, onChange and config take the meme inputs.
     */
    public LazyGridItemContent(float sizeDp, MemeViewModel memeViewModel, LazyStaggeredGridState lazyStaggeredGridState, State state, PageRecorder pageRecorder, Function1 onChange, ScreenHost screenHost, Density density) {
        this.selector = 1;
        this.sizeDp = sizeDp;
        this.source = memeViewModel;
        this.label = lazyStaggeredGridState;
        this.extra = state;
        this.dataSource = pageRecorder;
        this.onChange = onChange;
        this.config = screenHost;
        this.density = density;
    }
}
