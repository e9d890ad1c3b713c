/*
 * Three public flags set by callers and cleared together by consumeFlags.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Trigger flags that are read and reset together.
 */
public final class TriggerFlags {
   public static final int $stable = 8;
   public boolean cancelled;
   public boolean started;
   public boolean ended;

   /**
    * True only if started and ended were both set; cancelled is cleared without affecting the
    * result.
    */
   public final boolean consumeFlags() {
      boolean legacy = this.started && this.ended;
      this.started = false;
      this.ended = false;
      this.cancelled = false;
      return legacy;
   }
}
