/*
 * An empty interface with no methods for implementers to provide.
 */
package com.callelor.moment.thirdparty.utils.wechat.listener;

public interface WechatPayCallbackBase {
}
