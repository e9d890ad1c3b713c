/*
 * Stand-in for the payment SDK's configuration, written for this project from its caller
 * (app.factory.PaySdkModule), not the vendor's code. It only records the chosen environment; no
 * environment makes any purchase succeed, since there is no payment service here.
 */
package pay;

public final class PayConfig {

    static volatile PayEnvironment env = PayEnvironment.ONLINE;

    private PayConfig() {
    }

    public static void setEnv(PayEnvironment environment) {
        env = environment;
    }
}
