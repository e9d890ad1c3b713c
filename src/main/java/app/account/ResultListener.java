package app.account;

/**
 * onDismiss carries no data; onResult carries a string and a flag.
 */
public interface ResultListener {
   void onDismiss();

   void onResult(String resultStr, boolean isInterceptBack);
}
