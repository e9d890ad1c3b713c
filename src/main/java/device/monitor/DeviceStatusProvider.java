/*
 * Gathers a SystemStatus snapshot of board platform, charging, battery level, thermal status,
 * power-save mode and temperature. The constructor wires battery, thermal, CPU and process
 * collectors to the application context, with itself as their listener. collectStatus then reads
 * from the battery collector and from the thermal monitor's PowerManager.
 */
package device.monitor;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import app.status.Marker;
import app.status.StatusConfig;
import app.status.SystemStatus;

import cpuinfo.CpuInfo;
import cpuinfo.PropertyReader;

import device.battery.BatteryCollector;
import device.cpu.CpuStatCollector;
import device.proc.ProcCollector;
import fept.PowerMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceStatusProvider implements Marker {

    public static volatile DeviceStatusProvider instance;
    public final BatteryCollector batteryCollector;
    public final PowerMonitor thermalCollector;
    public final CpuStatCollector cpuCollector;
    public final ProcCollector procCollector;
    public final StatusConfig config;

    public DeviceStatusProvider(Context context, StatusConfig config) {
        Context appContext = context.getApplicationContext();
        // A null config falls back to StatusConfig.DEFAULT.
        this.config = config == null ? StatusConfig.DEFAULT : config;
        this.batteryCollector = new BatteryCollector(appContext, this);
        this.thermalCollector = new PowerMonitor(appContext, this);
        this.cpuCollector = new CpuStatCollector(appContext, this);
        this.procCollector = new ProcCollector(this);
    }

    public final SystemStatus collectStatus() {
        SystemStatus systemStatus = new SystemStatus();
        String boardPlatform = CpuInfo.boardPlatform;
        // The platform is looked up once and cached in CpuInfo; any failure stores an empty
        // string, which is non-null, so the lookup is not retried.
        if (boardPlatform == null) {
            Method getMethod = PropertyReader.getMethod;
            if (getMethod != null) {
                try {
                    // Invoked statically with the property key and an empty default.
                    boardPlatform = (String) getMethod.invoke(null, "ro.board.platform", "");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    boardPlatform = "";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    boardPlatform = "";
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    boardPlatform = "";
                }
            } else {
                boardPlatform = "";
            }
            CpuInfo.boardPlatform = boardPlatform;
        }
        systemStatus.boardPlatform = boardPlatform;
        // A refresh before each field read keeps the values current, but within five seconds the
        // later calls return early and reuse the first read.
        batteryCollector.refresh();
        systemStatus.charging = batteryCollector.charging;
        batteryCollector.refresh();
        systemStatus.batteryLevel = batteryCollector.batteryLevel;
        PowerManager thermalPowerManager = thermalCollector.powerManager;
        // getCurrentThermalStatus needs API 29; older devices or a missing PowerManager report -1.
        if (Build.VERSION.SDK_INT >= 29 && thermalPowerManager != null) {
            systemStatus.thermalStatus = thermalPowerManager.getCurrentThermalStatus();
        } else {
            systemStatus.thermalStatus = -1;
        }
        PowerManager powerManager = batteryCollector.powerManager;
        // 1 for power saving, 0 for normal, -1 when no PowerManager is available.
        systemStatus.powerSaveMode = powerManager != null ? (powerManager.isPowerSaveMode() ? 1 : 0) : -1;
        batteryCollector.refresh();
        systemStatus.temperature = batteryCollector.temperature;
        return systemStatus;
    }
}
