/*
 * Holds the arguments of one image-card call and reruns that card when the runtime invokes it with
 * a Composer and a flag int. variant picks one of three recompose helpers, and data and extra
 * carry the card-specific values. changedFlags and defaultMask are passed through unchanged.
 */
package mers;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.IntSize;

import ai.creator.viewpager.AiGeneratePicCardKt;

import keys.GenerateCardState;
import app.story.type.StoryEntryType;

import com.callelor.moment.home.page.data.ImageData;

import kotlin.jvm.functions.Function2;

public final class ImageCardLambda implements Function2 {
    // selects which composable this restart lambda recomposes
    public final int variant;

    public final Modifier modifier;

    public final float cornerRadius;

    public final long color;
    public final Object data;
    public final int changedFlags;
    public final Object extra;
    public final int defaultMask;

    /**
     * Fixes variant at 2 and stores the story type in data and the card state in extra, so the
     * default branch of invoke can cast them back.
     */
    public ImageCardLambda(Modifier modifier, float cornerRadius, long color, StoryEntryType storyType, GenerateCardState cardState, int changedFlags, int defaultMask) {
        this.variant = 2;
        this.modifier = modifier;
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.data = storyType;
        this.extra = cardState;
        this.changedFlags = changedFlags;
        this.defaultMask = defaultMask;
    }

    /**
     * Takes the variant from i3, which must be 0 or 1 here: data and extra hold ImageData and
     * IntSize, and any other value reaches the branch that casts them to StoryEntryType and
     * GenerateCardState.
     */
    public ImageCardLambda(Modifier modifier, ImageData imageData, float f, long j, IntSize intSize, int i, int i2, int i3) {
        this.variant = i3;
        this.modifier = modifier;
        this.data = imageData;
        this.cornerRadius = f;
        this.color = j;
        this.extra = intSize;
        this.changedFlags = i;
        this.defaultMask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        int i = this.variant;
        Composer $composer = (Composer) obj;
        int intValue = (Integer) changed;
        // The captured changedFlags and defaultMask are forwarded as given, and the int received
        // here goes last as the composer's own flag value.
        switch (i) {
            case 0:
                return EnhancedPhotoCardKt.recomposeEnhancedPhotoCard$lambda$0(this.modifier, (ImageData) this.data, this.cornerRadius, this.color, (IntSize) this.extra, this.changedFlags, this.defaultMask, $composer, intValue);
            case 1:
                return EnhancedPhotoCardKt.recomposeEnhancedPhotoCardCopy$lambda$0(this.modifier, (ImageData) this.data, this.cornerRadius, this.color, (IntSize) this.extra, this.changedFlags, this.defaultMask, $composer, intValue);
            default:
                return AiGeneratePicCardKt.recomposeAiGeneratePicCard(this.modifier, this.cornerRadius, this.color, (StoryEntryType) this.data, (GenerateCardState) this.extra, this.changedFlags, this.defaultMask, $composer, intValue);
        }
    }
}
