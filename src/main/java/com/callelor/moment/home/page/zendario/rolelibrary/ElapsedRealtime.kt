/*
 * Exposes the system's since-boot clock, in milliseconds, as a function value.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import android.os.SystemClock

internal val elapsedRealtime: () -> Long = SystemClock::elapsedRealtime
