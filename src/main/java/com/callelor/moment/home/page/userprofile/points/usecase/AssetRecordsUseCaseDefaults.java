/*
 * Applies null defaults to the PointsApi.getAssetRecords arguments selected by a bit mask, then
 * forwards the call.
 */
package com.callelor.moment.home.page.userprofile.points.usecase;

import kotlin.coroutines.Continuation;

// Default-argument bridge for PointsApi.getAssetRecords.
public abstract class AssetRecordsUseCaseDefaults {
    static {
        PointsApi.Companion companion = PointsApi.Companion;
    }

    public static Object getAssetRecords$default(PointsApi api, Long userId, Integer page,
            Integer pageSize, Continuation continuation, int defaultsMask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAssetRecords");
        }
        // Bits 1, 2 and 4 null out userId, page and pageSize; mask 6 calls getAssetRecords(userId,
        // null, null, continuation).
        return api.getAssetRecords((defaultsMask & 1) != 0 ? null : userId, (defaultsMask & 2) != 0 ? null : page,
                (defaultsMask & 4) != 0 ? null : pageSize, continuation);
    }
}
