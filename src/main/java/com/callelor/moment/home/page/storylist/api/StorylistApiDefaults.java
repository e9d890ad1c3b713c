package com.callelor.moment.home.page.storylist.api;

import kotlin.coroutines.Continuation;

// Default-argument bridge for StoryApi.getSaveVideo.
public abstract class StorylistApiDefaults {
    static {
        // Reading Companion makes StoryApi initialise before saveVideo$default runs.
        Object companion = StoryApi.Companion;
    }

    public static Object saveVideo$default(StoryApi storyApi, String videoId, String title,
            Continuation continuation, int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveVideo");
        }
        // Bit 2 of defaultsMask sets title to null; videoId always passes through. Mask 2 calls
        // getSaveVideo(videoId, null, continuation).
        return storyApi.getSaveVideo(videoId, (defaultsMask & 2) != 0 ? null : title, continuation);
    }
}
