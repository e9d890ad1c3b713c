/*
 * Function1 that compares the stored listener with a candidate through WebSocketManager. It uses
 * matchesGlobalListener for kind 0 and matchesProjectListener otherwise, and returns the result
 * boxed as a Boolean.
 */
package com.callelor.moment.common.wss.inner;

import kotlin.jvm.functions.Function1;

public final class WebSocketPredicate implements Function1 {
  public final int kind;
  public final WebSocketListener listener;

  public WebSocketPredicate(final WebSocketListener listener, final int kind) {
    this.kind = kind;
    this.listener = listener;
  }

  @Override
  public final Object invoke(Object o) {
    boolean matches;
    switch (this.kind) {
      case 0:
        // The candidate is cast to WebSocketListener, so passing anything else throws
        // ClassCastException before the comparison.
        matches = WebSocketManager.matchesGlobalListener(listener, (WebSocketListener) o);
        break;
      default:
        matches = WebSocketManager.matchesProjectListener(listener, (WebSocketListener) o);
        break;
    }
    return matches;
  }
}
