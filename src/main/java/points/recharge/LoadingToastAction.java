/*
 * A shared, stateless action that shows a short toast with the points loading string and returns
 * Unit. The string is looked up again on every call.
 */
package points.recharge;

import app.toast.ToastUtils2;
import app.util2.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoadingToastAction implements Function0 {
    public static final LoadingToastAction INSTANCE = new LoadingToastAction();

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ToastUtils2.shortToast(StringResources.getString(com.callelor.moment.home.R.string.home_points_loading));
        return Unit.INSTANCE;
    }
}
