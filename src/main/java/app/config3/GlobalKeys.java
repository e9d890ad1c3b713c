/*
 * Holds the app-wide config items for device ID, user info, user profile and phone number as
 * static fields of a singleton, and hands them out through static getters. Each item gets a fixed
 * string key, and the two string items default to an empty string.
 */
package app.config3;

import com.callelor.moment.common.bean.UserInfo;
import com.callelor.moment.common.bean.user.UserProfile;

import kqus.ObjectItem;
import kqus.ParcelableItem;
import kqus.StringItem;

/**
 * 全局生效的自定义配置
 */
public final class GlobalKeys {

    public static final GlobalKeys INSTANCE = new GlobalKeys();

    /**
     * 设备ID
     */
    private static final StringItem deviceId = new StringItem("device_id", "");

    /**
     * Its key, GLOBAL_USER_INFO, differs from the profile item's key, so the two user items never
     * share a key.
     */
    private static final ParcelableItem userInfo = new ParcelableItem("GLOBAL_USER_INFO", (Class) UserInfo.class, null);

    /**
     * 用户信息
     */
    private static final ObjectItem<UserProfile> userProfile = new ObjectItem<>("GLOBAL_USER_PROFILE", UserProfile.class);

    /**
     *  用户手机号
     */
    private static final StringItem userPhoneNum = new StringItem("GLOBAL_USER_PHONE_NUM", "");

    public static final int $stable;

    static {
        $stable = 8;
    }

    public static StringItem getDeviceId() {
        return deviceId;
    }

    public static ParcelableItem getUserInfo() {
        return userInfo;
    }

    public static ObjectItem<UserProfile> getUserProfile() {
        return userProfile;
    }

    public static StringItem getUserPhoneNum() {
        return userPhoneNum;
    }

    /**
     * This repeats the literal key given to the deviceId item, so change both together.
     */
    public static final String DEVICE_ID = "device_id";

}
