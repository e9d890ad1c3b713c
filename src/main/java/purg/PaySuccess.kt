/*
 * Singleton success case of PayResult, returned by pay when sendReq succeeds.
 */
package purg

object PaySuccess : WechatPayLauncher.PayResult()
