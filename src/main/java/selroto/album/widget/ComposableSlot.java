/*
 * Holds the arguments of a composable call and replays that call when Compose invokes it with a
 * Composer and an int. The captured modifier, two actions and two flag ints go to one of three
 * composable functions, and classId picks which one. The second constructor always sets classId to
 * 1, the notification-banner branch. Every field is final and set once, so each replay passes the
 * same values.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.imagecrop.ImageCropContentKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import notification.widget.NotificationBannerKt;

public final class ComposableSlot implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;
    public final Modifier modifier;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    /**
     * changed and defaults are passed through untouched; the int Compose supplies at call time
     * arrives separately as obj2.
     */
    public final int changed;
    public final int defaults;

    public ComposableSlot(Modifier modifier, Function0 primaryAction, Function0 secondaryAction, int changed, int defaults, int classId) {
        this.classId = classId;
        this.modifier = modifier;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * obj must be a Composer and obj2 an Integer. A different type throws ClassCastException, and
     * a null obj2 throws NullPointerException when unboxed.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return FenviBexPermissionCardKt.rebuildCard(this.modifier, this.primaryAction, this.secondaryAction, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return NotificationBannerKt.bannerScopeUpdate(this.modifier, this.primaryAction, this.secondaryAction, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return ImageCropContentKt.renderBackAndDeleteBar(this.modifier, this.primaryAction, this.secondaryAction, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Takes the actions before the modifier and always sets classId to 1, so instances built here
     * render the notification banner.
     */
    public ComposableSlot(Function0 primaryAction, Function0 secondaryAction, Modifier modifier, int changed, int defaults) {
        this.classId = 1;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
