/*
 * Collector built on BaseCollector, holding the context and status listener, with a started flag
 * that begins false. Its constructor instantiates several stat-file readers, CPU time holders and
 * hash maps from this and related packages.
 */
package device.cpu;

import android.content.Context;

import app.status.Marker;

import procstat.CpuStatFile;
import device.cpufile.CpuTimeFile;
import procstat.ProcStatFile;
import procstat.TimeInStateFile;
import device.monitor.BaseCollector;

import java.util.HashMap;

public class CpuStatCollector extends BaseCollector {
    public boolean started = false;

    public CpuStatCollector(Context context, Marker listener) {
        super(context, listener);
        new TimeInStateFile();
        new ProcTimeInState();
        new HashMap<>();
        new HashMap<>();
        new CpuTimeFile();
        new CpuTime();
        new ProcStatFile();
        new ProcStat();
        new HashMap<>();
        new HashMap<>();
        new CpuStatFile();
        new CpuIdleTimeStat();
    }

}
