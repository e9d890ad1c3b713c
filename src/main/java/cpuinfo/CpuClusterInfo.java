/*
 * Holds a named CPU cluster together with two mutable lists, one of affected CPUs and one of
 * frequencies; toString renders the name and both lists.
 */
package cpuinfo;

import java.util.ArrayList;

public class CpuClusterInfo {
    public final String name;
    public ArrayList affectedCpuList = new ArrayList<>();
    public ArrayList freqList = new ArrayList<>();
    public CpuClusterInfo(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return "CpuClusterInfo{" +
                "name='" + name + '\'' +
                ", affectedCpuList=" + affectedCpuList +
                ", freqList=" + freqList +
                '}';
    }
}
