/*
 * Applies default arguments for UploadFileApi.getUploadFileApi. Each flag set in mask replaces one
 * of the four optional bodies with null before the call is forwarded, together with the
 * continuation.
 */
package com.callelor.moment.common.upload;

import kotlin.coroutines.Continuation;

import okhttp3.axr_2;
import okhttp3.bdva_2;

public abstract class UploadFileApiDefaults {
  static {
    // touches the companion so UploadFileApi is initialised
    UploadApiHolder companion = UploadFileApi.Companion;
  }

  public static Object getUploadFileApi$default(UploadFileApi api, axr_2.aaod_2 filePart, bdva_2 requestBody, bdva_2 optionalBody1, bdva_2 optionalBody2, bdva_2 optionalBody3, bdva_2 optionalBody4, Continuation continuation, int mask, Object superCall) {
    // A non-null superCall is rejected with UnsupportedOperationException, because defaults cannot
    // be filled in for super calls.
    if (superCall != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUploadFileApi");
    } else {
      // Bits 4, 8, 16 and 32 cover the third to sixth parameters, and bits 1 and 2 are never
      // checked; e.g. mask 12 nulls only optionalBody1 and optionalBody2.
      if ((mask & 4) != 0) {
        optionalBody1 = null;
      }

      if ((mask & 8) != 0) {
        optionalBody2 = null;
      }

      if ((mask & 16) != 0) {
        optionalBody3 = null;
      }

      if ((mask & 32) != 0) {
        optionalBody4 = null;
      }

      return api.getUploadFileApi(filePart, requestBody, optionalBody1, optionalBody2, optionalBody3, optionalBody4, continuation);
    }
  }
}
