package points.recharge;

import com.callelor.moment.thirdparty.utils.wechat.listener.PayResultListener;

/**
 * A pay result listener bound to the view model passed in. The reference is fixed at construction.
 */
public final class WechatListenerAdapter implements PayResultListener {
    public final PointRechargeViewModel this$0;

    public WechatListenerAdapter(PointRechargeViewModel pointRechargeViewModel) {
        this.this$0 = pointRechargeViewModel;
    }
}
