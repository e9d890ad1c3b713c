/*
 * Declares playback callbacks for errors, warnings, results, progress, start and state changes,
 * plus a readiness query.
 */
package app.player.callback;

import app.state.model.UserInitParam;

public interface PlayerCallback {
   void onPlaybackError(int code, String message);

   void onPlaybackStateChanged(UserInitParam param);

   void onPlaybackResult(int code, String message, boolean flag);

   void onPlaybackStarted();

   void onProgressUpdate(int position, int total, String message);

   void onPlaybackWarning(int code, String message);

   /**
    * The only member that returns a value to the caller instead of reporting an event.
    */
   boolean isPlaybackReady();
}
