/*
 * Turns a photo-click callback and an OnThisDay section into a no-argument action. When run, it
 * sends the section's bottom-left media item to that callback.
 */
package mjor;

import app.media.MediaItem2;
import app.media.OnThisDay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ItemCallbackAction implements Function0 {
    public final int id;
    public final Function1 onPhotoClick;
    public final OnThisDay section;

    public ItemCallbackAction(Function1 onPhotoClick, OnThisDay section, int id) {
        this.id = id;
        this.onPhotoClick = onPhotoClick;
        this.section = section;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same thing, so the id does not change behavior. The item is read
        // from section at each call, not when the object is built.
        switch (this.id) {
            case 0: {
                MediaItem2 mediaItem2 = this.section.getBottomLeftContent();
                this.onPhotoClick.invoke(mediaItem2);
                return Unit.INSTANCE;
            }
            default: {
                MediaItem2 mediaItem2 = this.section.getBottomLeftContent();
                this.onPhotoClick.invoke(mediaItem2);
                return Unit.INSTANCE;
            }
        }
    }
}
