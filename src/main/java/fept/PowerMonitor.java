/*
 * Collector built on the shared base class that looks up the system PowerManager once at
 * construction and keeps it in a final field.
 */
package fept;

import android.content.Context;
import android.os.PowerManager;

import app.status.Marker;

import device.monitor.BaseCollector;

public class PowerMonitor extends BaseCollector {

    public final PowerManager powerManager;

    public PowerMonitor(Context context, Marker reporter) {
        super(context, reporter);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

}
