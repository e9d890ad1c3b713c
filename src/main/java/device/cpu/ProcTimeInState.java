/*
 * Holds per-cluster CPU frequency time maps (raw, delta and merged) with their totals. sumTimes
 * adds every time value in a list after lazily loading the number of frequency states per cluster
 * from CpuInfo, caching that list in CpuInfo for other instances. toString fills any zero total
 * from its list through sumTimes and stores the result.
 */
package device.cpu;

import cpuinfo.CpuCluster;
import cpuinfo.CpuInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcTimeInState {

    //每个 cpu 簇的频率状态数
    public List<Integer> coreStateCounts;
    /**
     * Index i holds cluster i, and sumTimes ignores a list whose size differs from the cluster
     * count.
     */
    public final ArrayList<Map<String, Long>> freqTimeMapList;
    public final ArrayList<Map<String, Long>> freqDeltaTimeMapList;
    public final ArrayList<Map<String, Long>> mergedDeltaTimeMapList;
    /**
     * Set once coreStateCounts is loaded, so later sumTimes calls skip the CpuInfo lookup.
     */
    public boolean init = false;
    //cpu 总时间
    public long totalCpuTime = 0;
    //cpu 总时间变化量
    public long totalDeltaCpuTime = 0;
    //cpu 总合并时间
    public long totalMergeCpuTime = 0;

    public ProcTimeInState() {
        this.freqTimeMapList = new ArrayList<>();
        this.freqDeltaTimeMapList = new ArrayList<>();
        this.mergedDeltaTimeMapList = new ArrayList<>();
    }

    public final long sumTimes(ArrayList<Map<String, Long>> procMapList) {
        if (!init) {
            List<Integer> counts;
            // Locking on CpuInfo.class makes checking and filling the shared cached counts one
            // step across threads.
            synchronized (CpuInfo.class) {
                counts = CpuInfo.clusterStateCounts;
                if (counts == null) {
                    List<CpuCluster> clusters = CpuInfo.getClusters();
                    ArrayList<Integer> stateCounts = new ArrayList<>();
                    for (CpuCluster cluster : clusters) {
                        stateCounts.add(Integer.valueOf(cluster.states.size()));
                    }
                    CpuInfo.clusterStateCounts = stateCounts;
                    counts = stateCounts;
                }
            }
            this.coreStateCounts = counts;
            init = true;
        }

        // Only the list size is compared with the cluster count; for example, two clusters and
        // three maps returns 0, as does a null or empty list.
        if (procMapList == null || procMapList.isEmpty() || procMapList.size() != coreStateCounts.size()) {
            return 0;
        }

        long totalTime = 0;
        for (int clusterIndex = 0; clusterIndex < procMapList.size(); ++clusterIndex) {
            for (Map.Entry<String, Long> entry : procMapList.get(clusterIndex).entrySet()) {
                totalTime += entry.getValue();
            }
        }

        return totalTime;
    }

    @Override
    public final String toString() {
        StringBuilder ptisBuilder = new StringBuilder();
        ptisBuilder.append("ProcTimeInStateInfo{")
                .append("freqTimeMapList=").append(this.freqTimeMapList)
                .append(", freqDeltaTimeMapList=").append(this.freqDeltaTimeMapList)
                .append(", totalCpuTime=").append(totalCpuTime == 0 ? (totalCpuTime = sumTimes(freqTimeMapList)) : totalCpuTime)
                .append(", totalDeltaCpuTime=").append(totalDeltaCpuTime == 0 ? (totalDeltaCpuTime = sumTimes(freqDeltaTimeMapList)) : totalDeltaCpuTime)
                .append(", totalMergeCpuTime=").append(totalMergeCpuTime == 0 ? (totalMergeCpuTime = sumTimes(mergedDeltaTimeMapList)) : totalMergeCpuTime)
                .append('}');
        return ptisBuilder.toString();
    }
}
