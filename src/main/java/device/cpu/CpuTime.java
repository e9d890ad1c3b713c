/*
 * Holds per-group CPU state time maps and reports their sum in toString, computed lazily on the
 * first call.
 */
package device.cpu;

import java.util.ArrayList;
import java.util.Map;

public class CpuTime {

    public final ArrayList<Map<String, Long>> timeLists = new ArrayList<>();
    //cpu状态时间和
    public long totalCpuStateTime;

    public CpuTime() {
        new ArrayList<>();
        totalCpuStateTime = 0;
    }

    @Override
    public final String toString() {
        StringBuilder cpuStateTimeBuilder = new StringBuilder();
        cpuStateTimeBuilder.append(
                "cputime:{deltaTime:0 usage:0.0 totaltime:"
        );
        // A total of 0 means not yet summed, so every value in every map is added and kept; for
        // example, [{a=3,b=4},{c=5}] gives 12, and later calls reuse it.
        if (totalCpuStateTime == 0 && !timeLists.isEmpty()) {
            for (Map<String, Long> item : timeLists) {
                for (Map.Entry<String, Long> entry : item.entrySet()) {
                    totalCpuStateTime += entry.getValue();
                }
            }
        }
        cpuStateTimeBuilder.append(totalCpuStateTime);
        cpuStateTimeBuilder.append("}");
        return cpuStateTimeBuilder.toString();
    }
}
