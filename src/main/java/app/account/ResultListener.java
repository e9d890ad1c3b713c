package app.account;

/**
 * onDismiss reports a sign-out; onResult a sign-in, with the user id and whether it is a guest.
 */
public interface ResultListener {
   void onDismiss();

   void onResult(String userId, boolean isGuest);
}
