/*
 * Function2 adapter whose stored kind picks the target. Kind 0 unboxes two Longs as current and
 * total and passes them, with the wrapped function, to FileUploader's progress lambda. Any other
 * kind treats the arguments as a Composer and an Integer for GlobalChatAddStorySurfaceKt's
 * BottomLayoutContent lambda.
 */
package com.callelor.moment.common.upload;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.globalchat.GlobalChatAddStorySurfaceKt;

public final class UploadInvoker implements Function2 {
  public final int kind;
  public final Function3 function;

  public UploadInvoker(final Function3 function, final int kind) {
    this.kind = kind;
    this.function = function;
  }

  @Override
  public final Object invoke(Object first, Object second) {
    switch(this.kind) {
    case 0: {
      // The casts throw if the arguments are not non-null Longs; e.g. (512L, 2048L) forwards 512
      // and 2048.
      long current = (Long) first;
      long total = (Long) second;
      return FileUploader.reportProgress$lambda$0(this.function, current, total);
    }
    // Every kind other than 0, not only 1, lands here, so a wrong kind fails at the Composer cast.
    default: {
      Composer composer = (Composer) first;
      int changed = (Integer) second;
      return GlobalChatAddStorySurfaceKt.BottomLayoutContent$lambda$0(this.function, composer, changed);
    }
    }
  }
}
