/*
 * Public, non-final integer identifiers for text, named by topic: payment results, WeChat launch
 * problems, speech recognition network errors, mobile carriers, sharing outcomes and image limits.
 * Callers use the field names, not the values, and since the fields are not final, the values are
 * read at run time and are not inlined.
 */
package com.callelor.moment.thirdparty;

public abstract class ThirdPartyStrings {
    /**
     * The fields are not listed in numeric order; for example, cancelled is 2131887658 and failed
     * is 2131887662. Don't read meaning into the order in which they are declared.
     */
    public static int thirdparty_pay_cancelled = 2131887658;
    public static int thirdparty_pay_failed = 2131887662;
    public static int thirdparty_pay_error = 2131887661;
    public static int thirdparty_pay_cannot_launch_wechat = 2131887659;
    public static int thirdparty_pay_order_failed = 2131887663;
    public static int thirdparty_pay_duplicate = 2131887660;
    public static int thirdparty_pay_wechat_not_installed = 2131887664;
    public static int thirdparty_mini_program_id_missing = 2131887657;
    public static int thirdparty_asr_recognize_failed = 2131887653;
    public static int thirdparty_asr_network_disconnected = 2131887650;
    public static int thirdparty_asr_network_timeout = 2131887652;
    public static int thirdparty_asr_network_error = 2131887651;
    public static int thirdparty_carrier_china_mobile = 2131887654;
    public static int thirdparty_carrier_china_unicom = 2131887656;
    public static int thirdparty_carrier_china_telecom = 2131887655;
    public static int thirdparty_share_failed_with_reason = 2131887665;
    public static int thirdparty_share_success = 2131887668;
    public static int thirdparty_share_link_cannot_be_empty = 2131887666;
    public static int thirdparty_share_no_shareable_images = 2131887667;
    public static int thirdparty_xhs_not_installed_short = 2131887670;
    public static int thirdparty_xhs_max_image_count = 2131887669;
    /**
     * These four payment fields don't carry the thirdparty_ prefix and sit in their own range,
     * from 2131887624 to 2131887627, apart from the other payment strings.
     */
    public static int paySuccess = 2131887627;
    public static int payInitiate = 2131887626;
    public static int payFailure = 2131887625;
    public static int payCancel = 2131887624;
    public static int thirdparty_alipayUnInstalled = 2131887649;
}
