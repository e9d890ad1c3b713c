/*
 * Defers one of six static calls behind a no-argument Kotlin function. A constructor stores up to
 * three objects, an int and a selector, and invoke casts the stored objects back to the types the
 * chosen case needs. Kinds 0 and 1 hand the index, a ByteBuffer and a MediaCodec.BufferInfo to a
 * static method along with the muxer held in first. Kinds 2 and 3 pass first, second and third
 * with the index placed among them, while kind 4 and the default pass the index ahead of the
 * tracker and two more values. The target's result is returned as is.
 */
package androidx.camera.video.internal.muxer;

import android.media.MediaCodec;

import androidx.compose.material3.ExposedDropdownMenuKt;
import androidx.compose.material3.WindowBoundsCalculator;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.callelor.moment.home.page.zendario.data.RoleItem;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;

import app.jalrarel.ZendaRioController;
import app.jalrarel.RoleImageCropLambda;

import playerstate.PlayerState;

import app.story.StoryFeedCardKt2;

import app.obtato.StoryPlaybackTracker;

public final class a_2 implements Function0 {
    public final int kind;  // selects the call made by invoke
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;

    /** Builds the role item call (kind 3). */
    public a_2(ZendaRioController first, String key, int index, RoleItem roles) {
        // The key goes into second and the roles into third because case 3 casts second to String
        // and third to RoleItem.
        this.kind = 3;
        this.first = first;
        this.second = key;
        this.index = index;
        this.third = roles;
    }

    /** Takes the {@code int kind} as its second parameter. */
    public a_2(int index, int kind, Object p0, Object p1, Object p2) {
        // The stored objects are cast only in invoke, so a kind that does not match the given
        // types fails there with ClassCastException, not here.
        this.kind = kind;
        this.first = p0;
        this.index = index;
        this.second = p1;
        this.third = p2;
    }

    /** Takes a StoryPlaybackTracker as first value and the kind as last parameter. */
    public a_2(int index, StoryPlaybackTracker tracker, Object p1, State state, int kind) {
        this.kind = kind;
        this.index = index;
        this.first = tracker;
        this.second = p1;
        // In invoke, kind 4 reads second as a State and the default branch reads it as a
        // PlayerState, so p1 must match the kind chosen.
        this.third = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Object result;
                // Kinds 0 and 1 differ only in the muxer type and in the method called, aalz
                // versus aay.
                Media3MuxerImpl muxer = (Media3MuxerImpl) first;
                result = Media3MuxerImpl.aalz(
                        muxer, index, (ByteBuffer) second,
                        (MediaCodec.BufferInfo) third);
                return result;
            }
            case 1: {
                Object result;
                MediaMuxerImpl muxer = (MediaMuxerImpl) first;
                result = MediaMuxerImpl.aay(
                        muxer, index, (ByteBuffer) second,
                        (MediaCodec.BufferInfo) third);
                return result;
            }
            case 2: {
                Object result;
                result = ExposedDropdownMenuKt.aay(
                        (WindowBoundsCalculator) first, index, (MutableState) second,
                        (MutableIntState) third);
                return result;
            }
            case 3: {
                Object result;
                result = RoleImageCropLambda.notifyRoleChanged(
                        (ZendaRioController) first, (String) second, index,
                        (RoleItem) third);
                return result;
            }
            case 4: {
                Object result;
                result = StoryFeedCardKt2.updateCurrentPage(
                        index, (StoryPlaybackTracker) first, (State) second,
                        (State) third);
                return result;
            }
            // Reached by kind 5 and by any value outside 0 to 4.
            default: {
                Object result;
                result = StoryFeedCardKt2.handleCardPageChange(
                        index, (StoryPlaybackTracker) first, (PlayerState) second,
                        (State) third);
                return result;
            }
        }
    }
}
