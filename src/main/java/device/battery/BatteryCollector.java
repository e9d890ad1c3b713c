/*
 * Reads charge state, battery level and temperature from the sticky battery broadcast into public
 * fields, allowing at most one re-read every five seconds. PowerManager and BatteryManager are
 * fetched from the context at construction, and callers read the fields after calling refresh.
 */
package device.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;

import app.status.Marker;

import device.monitor.BaseCollector;

public class BatteryCollector extends BaseCollector {
    public final PowerManager powerManager;
    public final BatteryManager batteryManager;
    public boolean charging = false;
    public int batteryLevel = 0;
    public float temperature =0;
    public long lastUpdateTime = 0;

    public BatteryCollector(Context context, Marker listener) {
        super(context, listener);
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * Synchronized so concurrent callers share one throttle window; a skipped or failed read
     * leaves the previous values in place.
     */
    public final synchronized void refresh() {
        long time = SystemClock.elapsedRealtime();
        // A lastUpdateTime of 0 means never read. For example, after a read at 10000 ms, a call at
        // 14000 ms returns early and a call at 15000 ms reads again.
        if (lastUpdateTime != 0 && time - lastUpdateTime < 5000) {
            return;
        }
        lastUpdateTime = time;
        // A null receiver returns the current sticky intent without registering anything; if that
        // intent is null the timestamp is already set, so the next read waits five seconds.
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return;
        }
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || (status == BatteryManager.BATTERY_STATUS_FULL
                && batteryManager != null
                && batteryManager.isCharging());
        batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The extra is in tenths of a degree Celsius, so 315 becomes 31.5f.
        temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

}
