/*
 * Compares a target version string with the app's own version name. The result is from the
 * target's side: ABOVE means the target is higher.
 */
package kqus;

import com.callelor.moment.common.utils.helper.ConfigHelper;

import java.util.List;

import kotlin.text.StringsKt;

import laro.CollectionUtils;
import lacp.AppLogger;

/**
 * 版本比较工具类
 * 用于比较两个版本号的大小关系
 */
public abstract class VersionComparer {
    private static final int VERSION_CODE_LENGTH = 3;

    /**
     * 将传入的版本号与应用当前版本号进行比较
     * 仅当两个版本号都符合3位数字格式（如"1.0.1"）时才进行比较
     *
     * @param targetVersion 需要比较的目标版本号
     * @return 比较结果枚举
     */
    public static final VersionCompareResult compareWithAppVersion(String targetVersion){
        if (targetVersion == null || StringsKt.isBlank(targetVersion)){
            return VersionCompareResult.UN_DETERMINE;
        }
        try {
            String currentVersion = ConfigHelper.INSTANCE.getAppVersionName(); // 当前应用版本号
            // Splits on '.' with no limit. For example, "1.0" gives two parts, and so the result
            // is UN_DETERMINE.
            List<String> currentVersions = StringsKt.split(currentVersion, new char[]{'.'}, false, 0);
            List<String> targetVersions = StringsKt.split(targetVersion, new char[]{'.'}, false, 0);

            int currentLen = CollectionUtils.getSafeSize(currentVersions);
            int targetLen = CollectionUtils.getSafeSize(targetVersions);

            if(currentLen == VERSION_CODE_LENGTH && targetLen == VERSION_CODE_LENGTH) {
                // The first part that differs decides. With current 1.2.3 and target 1.10.0, index
                // 1 compares 2 with 10, giving ABOVE.
                for (int i = 0; i < VERSION_CODE_LENGTH ; i++){
                    // A non-numeric part such as "a" in "1.0.a" throws NumberFormatException,
                    // which the catch below turns into UN_DETERMINE.
                    int currentVal = Integer.parseInt(currentVersions.get(i));
                    int targetVal = Integer.parseInt(targetVersions.get(i));

                    if (currentVal > targetVal) {
                        return VersionCompareResult.BELOW;
                    } else if (currentVal < targetVal){
                        return VersionCompareResult.ABOVE;
                    }
                }
                return VersionCompareResult.EQUAL;
            }
        }catch (Throwable tr){
            AppLogger.getLogWTF(tr);
        }
        return VersionCompareResult.UN_DETERMINE;
    }
}
