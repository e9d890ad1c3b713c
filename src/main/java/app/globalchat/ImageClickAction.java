/*
 * Turns an image tap into a no-argument callback by keeping the click handler and the tapped
 * ImageData together. On invoke both go to the top image area handler when selector is 0, and to
 * the image pager handler otherwise.
 */
package app.globalchat;

import com.callelor.moment.home.page.data.ImageData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImageClickAction implements Function0 {
    public final int selector;
    public final Function1 onClick;
    public final ImageData image;

    public ImageClickAction(Function1 onClick, ImageData image, int selector) {
        this.selector = selector;
        this.onClick = onClick;
        this.image = image;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return GlobalChatAddStorySurfaceKt.TopImageArea$lambda$10$lambda$9$lambda$8$lambda$7(this.onClick, this.image);
            default:
                return GlobalChatAddStorySurfaceKt.ImagePager$lambda$9$lambda$8$lambda$7(this.onClick, this.image);
        }
    }
}
