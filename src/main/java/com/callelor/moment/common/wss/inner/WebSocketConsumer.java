/*
 * RxJava Consumer that forwards each emitted item and the stored handler to WebSocketManager. Kind
 * 0 goes to handleEvent and every other kind to runEventHandler.
 */
package com.callelor.moment.common.wss.inner;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

public final class WebSocketConsumer implements Consumer {
  public final int kind;
  public final Function1 handler;

  public WebSocketConsumer(final Function1 handler, final int kind) {
    this.kind = kind;
    this.handler = handler;
  }

  @Override
  public final void accept(Object it) {
    // Only 0 is distinguished; any other value, including negatives, takes the runEventHandler
    // path.
    switch (this.kind) {
      case 0:
        WebSocketManager.handleEvent(it, handler);
        return;
      default:
        WebSocketManager.runEventHandler(it, handler);
        return;
    }
  }
}
