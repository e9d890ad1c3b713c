/*
 * A thin facade over one MMKV default instance, which is created lazily on first use. Its decode
 * methods take a fallback, which is returned when the key is absent. Its encode methods return
 * MMKV's success flag. Storage item classes call it to reach the same store. MMKV must be
 * initialized before the first call, because the lazy getter runs MMKV.defaultMMKV() at that
 * point.
 */
package kqus

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MmkvHelper {
    /**
     * by lazy defers defaultMMKV() until first access and, by default, synchronizes that first
     * initialization.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    /**
     * 获取默认的MMKV实例
     */
    fun getDefaultMmkv(): MMKV = mmkv

    /**
     * @Description 解码布尔值
     * @Param [key]
     */
    fun decodeBool(key: String, value: Boolean = false): Boolean {
        return getDefaultMmkv().decodeBool(key, value)
    }

    /**
     * @Description 解码字节数组
     * @Param [key, value]
     */
    fun decodeBytes(key: String, value: ByteArray = byteArrayOf()): ByteArray? {
        return getDefaultMmkv().decodeBytes(key, value)
    }

    /**
     * @Description 解码双精度浮点数
     * @Param [key, value]
     */
    fun decodeDouble(key: String, value: Double = 0.0): Double {
        return getDefaultMmkv().decodeDouble(key, value)
    }

    /**
     * @Description 解码单精度浮点数
     * @Param [key, value]
     */
    fun decodeFloat(key: String, value: Float = 0F): Float {
        return getDefaultMmkv().decodeFloat(key, value)
    }

    /**
     * @Description 解码整型
     * @Param [key, value]
     */
    fun decodeInt(key: String, value: Int = 0): Int {
        return getDefaultMmkv().decodeInt(key, value)
    }

    /**
     *  解码长整型
     */
    fun decodeLong(key: String, value: Long = 0L): Long {
        return getDefaultMmkv().decodeLong(key, value)
    }

    /**
     *  解码Parcelable对象
     */
    fun <T : Parcelable> decodeParcelable(
        label: String,
        tClass: Class<T>,
        defaultValue: T? = null
    ): T? {
        return getDefaultMmkv().decodeParcelable(label, tClass, defaultValue)
    }

    /**
     *  解码字符串
     */
    fun decodeString(key: String, value: String = ""): String {
        // decodeString can return null, and the elvis operator turns that into the fallback so the
        // return type stays non-null.
        return getDefaultMmkv().decodeString(key, value)?:value
    }

    /**
     *  存入字符串
     */
    fun encodeString(key: String, value: String): Boolean {
        return getDefaultMmkv().encode(key, value)
    }

    /**
     *  存入布尔值
     */
    fun encodeBool(key: String, value: Boolean): Boolean {
        return getDefaultMmkv().encode(key, value)
    }

    /**
     *  根据key 移除值
     */
    fun removeKey(label:String) {
        // After removal, every decode for this key returns its fallback again.
        return getDefaultMmkv().removeValueForKey(label)
    }
}
