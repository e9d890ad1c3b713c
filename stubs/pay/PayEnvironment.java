/*
 * Stand-in for the payment SDK's server environment setting, written for this project from its
 * caller (app.factory.PaySdkModule), not the vendor's code. The payment SDK is not available here.
 */
package pay;

public enum PayEnvironment {
    /** The payment service's production environment. */
    ONLINE,
    /** The payment service's sandbox, used by debug builds when the sandbox switch is on. */
    SANDBOX
}
