/*
 * Subclasses the com.igexin PushService without adding behaviour, so the SDK service is exposed
 * under an app-owned class name.
 */
package com.callelor.moment.thirdparty.push.service

import com.igexin.sdk.PushService

class CustomPushService : PushService() {}
