/*
 * Ordinal table for CloneVoiceStatus, built at class load. UPLOADING, CLONING and POLLING map to
 * 1, 2 and 3, while IDLE, SUCCESS and FAILED stay 0; a constant missing at run time also stays 0.
 */
package valnetro;

/** when 分支使用的 CloneVoiceStatus 序号映射 */
public abstract class CloneVoiceStatusWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[CloneVoiceStatus.values().length];
        try {
            mapping[CloneVoiceStatus.UPLOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CloneVoiceStatus.CLONING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[CloneVoiceStatus.POLLING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
