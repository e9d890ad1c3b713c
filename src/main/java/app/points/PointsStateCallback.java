/*
 * A single-argument callback bound to one MutableState. The selector chosen at construction
 * decides which static helper receives that state together with the incoming argument, after the
 * argument is cast to the type that helper expects. The helpers come from the points tabs, profile
 * layer, web view holder, friend recommendations, image crop and story card code, so one class
 * serves all of these callbacks.
 */
package app.points;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.IntSize;

import app.imagecrop.ImageCropContentKt;
import app.sticker.OcProfileLayerKt;
import app.webview.WebViewHolder;
import home.feed.widget.BaseStoryCardKt;
import share.RecommendFriendsUi;

import coil3.compose.aed_2;
import coil3.compose.aeg_2;
import coil3.compose.agrp_2;
import coil3.compose.ah_2;

import kotlin.jvm.functions.Function1;

public final class PointsStateCallback implements Function1 {
    public final MutableState switching_field;
    /**
     * The selector also fixes the cast invoke applies. An argument of the wrong type fails with
     * ClassCastException, for example selector 5 given a non-String.
     */
    public final int selector;

    public PointsStateCallback(MutableState mutableState, int i) {
        this.selector = i;
        this.switching_field = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return PointsTabs.storeIndicatorWidth(this.switching_field, (IntSize) obj);
            case 1:
                return OcProfileLayerKt.dimWhileDragging(this.switching_field, (GraphicsLayerScope) obj);
            case 2:
                return OcProfileLayerKt.onImageStart(this.switching_field, (aeg_2) obj);
            case 3:
                return OcProfileLayerKt.onImageError(this.switching_field, (agrp_2) obj);
            case 4:
                return OcProfileLayerKt.onImageSuccess(this.switching_field, (aed_2) obj);
            case 5:
                return WebViewHolder.setTitle(this.switching_field, (String) obj);
            case 6:
                // The argument is unboxed here, so a null Boolean throws NullPointerException.
                return WebViewHolder.setNavVisible(this.switching_field, ((Boolean) obj).booleanValue());
            case 7:
                return RecommendFriendsUi.recordColumnWidth(this.switching_field, (LayoutCoordinates) obj);
            case 8:
                return RecommendFriendsUi.recordListWidth(this.switching_field, (LayoutCoordinates) obj);
            case 9:
                return ImageCropContentKt.setOffsetState(this.switching_field, (Offset) obj);
            // Reached by selector 10 and by any value without a case.
            default:
                return BaseStoryCardKt.updateState(this.switching_field, (ah_2) obj);
        }
    }
}
