/*
 * Acts as a zero-argument Kotlin function whose result depends on the integer it was built with.
 * invoke maps that integer to one static factory or getter across payment, device, QQ, WeChat,
 * account and resource helpers, and returns whatever that call returns. Each invoke call runs the
 * chosen static call again.
 */
package app.factory;

import kotlin.jvm.functions.Function0;

import app.device.AliYunDeviceWrapper;
import app.device.DeviceModule;

import pysc.WXManager;

import provider.ResourceHelper;

import app.qq.QQManager;

import delegates.DelegateFactory;

import raix.AccountHelper;

/**
 * 按序号创建各模块懒加载委托的初始值
 */
public final class FactoryDispatcher implements Function0 {
    /**
     * Selects the branch in invoke and is fixed at construction, so one dispatcher always calls
     * the same source.
     */
    public final int index;

    public FactoryDispatcher(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // For example, index 5 returns QQManager.getSharedInstance() and index 23 returns
        // ResourceHelper.createLazyValue23(). The result is typed as Object, so callers must cast
        // it to the expected type.
        switch (index) {
            case 0:
                return PaySdkModule.getPaySandBoxCache();
            case 1:
                return DeviceModule.getAliYunDevice();
            case 2:
                return AliYunDeviceWrapper.createUploadDeviceFingerprintUseCase();
            case 3:
                return AliYunDeviceWrapper.createAppConverterInitTask();
            case 4:
                return QQManager.getContext();
            case 5:
                return QQManager.getSharedInstance();
            case 6:
                return WXManager.getApi();
            case 7:
                return WXManager.getContext();
            case 8:
                return DelegateFactory.createLazyValue8();
            case 9:
                return AccountHelper.createLazyValue9();
            case 10:
                return AccountHelper.createLazyValue10();
            case 11:
                return AccountHelper.createLazyValue11();
            case 12:
                return AccountHelper.createLazyValue12();
            case 13:
                return AccountHelper.createLazyValue13();
            case 14:
                return AccountHelper.createLazyValue14();
            case 15:
                return AccountHelper.createLazyValue15();
            case 16:
                return AccountHelper.createLazyValue16();
            case 17:
                return AccountHelper.createLazyValue17();
            case 18:
                return AccountHelper.createLazyValue18();
            case 19:
                return AccountHelper.createLazyValue19();
            case 20:
                return AccountHelper.createLazyValue20();
            case 21:
                return AccountHelper.createLazyValue21();
            case 22:
                return AccountHelper.createLazyValue22();
            case 23:
                return ResourceHelper.createLazyValue23();
            // Any index outside 0 to 23 ends up here, including 24, negatives and larger values,
            // so a wrong index yields this value and does not fail.
            default:
                return ResourceHelper.createLazyValue24();
        }
    }
}
