/*
 * A shared no-argument action that passes one fixed web address to FunctionsIntentKt.toBrowser and
 * returns Unit.
 */
package ogeb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.deeplink.FunctionsIntentKt;

public final class BeianLinkAction implements Function0 {
    public static final BeianLinkAction INSTANCE = new BeianLinkAction();

    @Override
    public final Object invoke() {
        FunctionsIntentKt.toBrowser("https://beian.miit.gov.cn/");
        return Unit.INSTANCE;
    }
}
