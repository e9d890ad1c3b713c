/*
 * Process CPU stat whose toString returns fixed text: pid -1, no name, and zero time and usage.
 */
package device.cpu;

public class ProcStat {

    @Override
    public final String toString() {
        return "proc_stat:{" +
                "pid=-1" +
                " process_name:null" +
                " delta cpu_time:0" +
                " cpu_usage:0.0%" +
                " cpu_rate:0.0" +
                "}";
    }
}
