/*
 * Stand-in for GeYan one-tap login's settings, written for this project from its callers (not the
 * vendor's code).
 */
package com.g.gysdk;

import android.content.Context;

public final class GyConfig {

    final Context context;
    final boolean preLoginUseCache;
    final boolean debug;
    final boolean eLoginDebug;
    final GyCallBack callBack;

    private GyConfig(Builder builder) {
        context = builder.context;
        preLoginUseCache = builder.preLoginUseCache;
        debug = builder.debug;
        eLoginDebug = builder.eLoginDebug;
        callBack = builder.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context context;
        private boolean preLoginUseCache;
        private boolean debug;
        private boolean eLoginDebug;
        private GyCallBack callBack;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder preLoginUseCache(boolean use) {
            this.preLoginUseCache = use;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            this.eLoginDebug = debug;
            return this;
        }

        /** Told the outcome of init. */
        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
