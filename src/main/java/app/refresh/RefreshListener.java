package app.refresh;

import org.json.JSONObject;

/**
 * isFirst in onRefresh marks the first refresh. data arrives as JSON.
 */
public interface RefreshListener {

    /**
     * 可以开始刷新事件
     */
    void onReady();

    /**
     * 正在刷新
     *
     * @param data    json 数据
     * @param isFirst 是否是首刷
     */
    void onRefresh(JSONObject data, boolean isFirst);
}
