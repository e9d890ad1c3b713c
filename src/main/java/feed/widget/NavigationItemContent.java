/*
 * A two-argument Kotlin function that captures one call's arguments and replays them when invoked
 * with a Composer and a change mask. The first constructor takes a selector meant for 0 to 3 and
 * stores BaseImagePiP inputs. The second fixes selector 4 and stores navigation-item inputs in the
 * same fields. Invoke casts each field back to the type its target takes and forwards changedFlags
 * and changedFlags2 in the same position for every target.
 */
package feed.widget;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.material3.NavigationItemColors;
import androidx.compose.material3.ShortNavigationBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.model2.FeedLayoutParam;
import model.StoryInfo;

public final class NavigationItemContent implements Function2 {
    /**
     * Both flag words are passed through unchanged as the two int arguments just before the
     * Composer in every branch; they are not read here.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public final int index;
    /**
     * These Object fields hold different types per constructor: scope is a BoxScope for selectors
     * 0 to 3 but the icon Function2 for 4, and label is a String there but a Modifier here.
     */
    public final Object layout;
    public final Object scope;
    public final int selector;
    public final Object extra;
    public final Object label;
    public final boolean visible;
    public final boolean enabled;
    public final Function0 onClick;
    public final Object extraCallback;

    /**
     * The selector is taken as given, and only 0 to 3 match the fields stored here; any other
     * value reaches the default branch, whose casts expect the second constructor's types.
     */
    public NavigationItemContent(BoxScope boxScope, StoryInfo storyInfo, int index, String label, FeedLayoutParam feedLayoutParam, boolean visible, boolean enabled, Function0 onClick, Function1 callback, int changedFlags, int changedFlags2, int selector) {
        this.selector = selector;
        this.scope = boxScope;
        this.layout = storyInfo;
        this.index = index;
        this.label = label;
        this.extra = feedLayoutParam;
        this.visible = visible;
        this.enabled = enabled;
        this.onClick = onClick;
        this.extraCallback = callback;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        // Selectors 0 to 3 pass identical arguments in identical order and differ only in which
        // BaseImagePiP renderer runs.
        switch (this.selector) {
            case 0:
                return BaseImagePiP.renderBaseImagePiPAgain((BoxScope) this.scope, (StoryInfo) this.layout, this.index, (String) this.label, (FeedLayoutParam) this.extra, this.visible, this.enabled, this.onClick, (Function1) this.extraCallback, this.changedFlags, this.changedFlags2, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return BaseImagePiP.renderBaseImagePiP((BoxScope) this.scope, (StoryInfo) this.layout, this.index, (String) this.label, (FeedLayoutParam) this.extra, this.visible, this.enabled, this.onClick, (Function1) this.extraCallback, this.changedFlags, this.changedFlags2, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return BaseImagePiP.rebuildBaseImagePiP((BoxScope) this.scope, (StoryInfo) this.layout, this.index, (String) this.label, (FeedLayoutParam) this.extra, this.visible, this.enabled, this.onClick, (Function1) this.extraCallback, this.changedFlags, this.changedFlags2, (Composer) composer, ((Integer) changed).intValue());
            case 3:
                return BaseImagePiP.renderBaseImagePiPLegacy((BoxScope) this.scope, (StoryInfo) this.layout, this.index, (String) this.label, (FeedLayoutParam) this.extra, this.visible, this.enabled, this.onClick, (Function1) this.extraCallback, this.changedFlags, this.changedFlags2, (Composer) composer, ((Integer) changed).intValue());
            // The fields are reordered for the navigation call: visible and onClick first, then
            // the icon and label functions, modifier, enabled, index, colors and interaction
            // source.
            default:
                return ShortNavigationBarKt.aalz(this.visible, this.onClick, (Function2) this.scope, (Function2) this.layout, (Modifier) this.label, this.enabled, this.index, (NavigationItemColors) this.extra, (MutableInteractionSource) this.extraCallback, this.changedFlags, this.changedFlags2, (Composer) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Fixes selector 4, so every invoke of an instance built here takes the default branch.
     */
    public NavigationItemContent(boolean visible, Function0 onClick, Function2 icon, Function2 itemLabel, Modifier modifier, boolean enabled, int index, NavigationItemColors navigationItemColors, MutableInteractionSource mutableInteractionSource, int changedFlags, int changedFlags2) {
        this.selector = 4;
        this.visible = visible;
        this.onClick = onClick;
        this.scope = icon;
        this.layout = itemLabel;
        this.label = modifier;
        this.enabled = enabled;
        this.index = index;
        this.extra = navigationItemColors;
        this.extraCallback = mutableInteractionSource;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }
}
