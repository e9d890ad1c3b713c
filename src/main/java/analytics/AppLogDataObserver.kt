/*
 * Receives AppLog SDK callbacks, logs each one, and passes results on to the rest of the app.
 * Device ids from local loading and from the server are both written to ConfigHelper. A remote AB
 * config arrival triggers AppLogHelper.onAbConfigUpdateListener, which is set elsewhere.
 */
package analytics

import com.bytedance.applog.IDataObserver
import com.callelor.moment.common.utils.helper.ConfigHelper
import lacp.LogUtils
import lacp.AppLogger.logI
import lacp.AppLogger.logWTF
import org.json.JSONObject

@Suppress("unused")
/**
 * AppLog 数据观察者
 * 监听 AppLog 的配置更新事件
 */
class AppLogDataObserver : IDataObserver {

    /**
     * ab vids 更新
     */
    override fun onAbVidsChange(vids: String, extVids: String) {
        LogUtils.info(
            AppLogHelper.TAG,
            "onAbVidsChange: vids=$vids, extVids=$extVids"
        )
    }

    /**
     * 获取到设备信息回调
     */
    override fun onIdLoaded(did: String, iid: String, ssid: String) {
        LogUtils.info(AppLogHelper.TAG,  "onIdLoaded: did=$did, iid=$iid, ssid=$ssid")
        // Stores the locally loaded device id, which onRemoteIdGet later replaces with the
        // server-issued one.
        ConfigHelper.updateAppLogDid(did)

    }

    /**
     * 获取远程 AB 配置回调
     */
    override fun onRemoteAbConfigGet(isChanged: Boolean, abConfig: JSONObject) {
        LogUtils.info(AppLogHelper.TAG, "onRemoteAbConfigGet: changed=$isChanged, abConfig=$abConfig")
        // A failing listener is logged here, so its exception never reaches the SDK that invoked
        // this callback.
        try {
            // 通知 AB 配置更新
            AppLogHelper.onAbConfigUpdateListener?.onChanged()
        } catch (e: Throwable) {
            e.logWTF
        }
    }

    /**
     * 获取远程业务配置回调
     */
    override fun onRemoteConfigGet(isChanged: Boolean, result: JSONObject?) {
        // Only logs; result may be null, in which case the safe call prints "null".
        LogUtils.info(AppLogHelper.TAG, "onRemoteConfigGet: changed=$isChanged, config=${result?.toString()}")

    }

    /**
     * 获取到服务端分发的设备信息回调
     */
    override fun onRemoteIdGet(
        changed: Boolean,
        oldDid: String?,
        newDid: String,
        oldIid: String,
        newIid: String,
        oldSsid: String,
        newSsid: String
    ) {
        logI(
            buildString {
                append("onRemoteIdGet: changed=$changed")
                append(", oldDid=$oldDid, newDid=$newDid")
                append(", oldIid=$oldIid, newIid=$newIid")
                append(", oldSsid=$oldSsid, newSsid=$newSsid")
            },
            AppLogHelper.TAG
        )
        // Writes newDid even when changed is false, so the stored id always matches the latest
        // server answer.
        ConfigHelper.updateAppLogDid(newDid)

    }


}
