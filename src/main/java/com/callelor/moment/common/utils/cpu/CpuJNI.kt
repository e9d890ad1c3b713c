/*
 * Declares native functions implemented in the cpuutil library, which is loaded once when this
 * object is first accessed.
 */
package com.callelor.moment.common.utils.cpu

import kotlin.jvm.JvmStatic

object CpuJNI {
    init {
        try {
            System.loadLibrary("cpuutil")
        } catch (e: UnsatisfiedLinkError) {
            // A missing library is only logged here, and any later call to these external
            // functions then throws UnsatisfiedLinkError.
            e.printStackTrace()
        }
    }

    @JvmStatic external fun stringFromJNI(): String
    @JvmStatic external fun setCpu2BigCluster()
    @JvmStatic external fun setCpu2SmallCluster()
    @JvmStatic external fun getMaxFreqOfCpu(num: Int): Int
    @JvmStatic external fun getCpuCoreNum(): Int
    @JvmStatic external fun getCpuCount(): Int
    @JvmStatic external fun getTid(): Int
    @JvmStatic external fun setNiceValue(num: Int)
    @JvmStatic external fun getNiceValue(): Int
}
