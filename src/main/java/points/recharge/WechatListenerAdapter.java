package points.recharge;

import com.callelor.moment.common.bean.points.CreateRechargeOrderData;
import com.callelor.moment.thirdparty.utils.wechat.listener.PayResultListener;

/**
 * A pay result listener bound to the view model passed in. The reference is fixed at construction.
 */
public final class WechatListenerAdapter implements PayResultListener {
    public final PointRechargeViewModel this$0;

    public WechatListenerAdapter(PointRechargeViewModel pointRechargeViewModel) {
        this.this$0 = pointRechargeViewModel;
    }

    /**
     * A WeChat pay response. extData carries the order id the launcher sent, so the view model
     * can deliver that order.
     */
    public final void handleWxPayResponse(String extData, int errCode, String prepayId) {
        this$0.handleWxPayResult(errCode, new CreateRechargeOrderData(extData, null));
    }
}
