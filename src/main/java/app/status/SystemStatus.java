package app.status;

/**
 * Plain snapshot holder. thermalStatus and powerSaveMode use -1 for unknown.
 */
public class SystemStatus {

    //热状态，不支持时为 -1
    public int thermalStatus;
    //1/0/-1 节电模式/普通模式/未知
    public int powerSaveMode;
    //电池温度（摄氏度）
    public float temperature;
    //是否充电
    public boolean charging;
    //电量
    public int batteryLevel;
    //cpu平台
    public String boardPlatform;
}
