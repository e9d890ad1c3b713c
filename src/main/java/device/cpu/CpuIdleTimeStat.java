/*
 * Holder for per-state CPU idle time maps and their deltas, one map per list entry; toString
 * prints both lists with the three idle-time totals fixed at 0.
 */
package device.cpu;

import java.util.ArrayList;
import java.util.Map;

public class CpuIdleTimeStat {
    //Cpu不同状态的时间记录
    public final ArrayList<Map<String, Long>> stateTimeLists;
    //Cpu不同状态的时间变化量记录
    public final ArrayList<Map<String, Long>> stateDeltaTimeLists;

    public CpuIdleTimeStat() {
        this.stateTimeLists = new ArrayList<>();
        this.stateDeltaTimeLists = new ArrayList<>();
    }

    @Override
    public final String toString() {
        return "CpuIdleTimeStatInfo{" +
                "stateTimeLists=" + stateTimeLists +
                ", stateDeltaTimeLists=" + stateDeltaTimeLists +
                ", totalCpuIdleTime=0" +
                ", deltaCpuIdleTime=0" +
                ", mergedDeltaCpuIdleTime=0" +
                '}';
    }
}
