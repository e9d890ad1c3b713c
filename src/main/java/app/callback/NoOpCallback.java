/*
 * Implements every Callback notification with an empty body, so it can be passed wherever status
 * updates should be ignored.
 */
package app.callback;

/**
 * 空实现回调
 */
public class NoOpCallback implements Callback {
    
    @Override
    public void onMessage(String message) {}
    
    @Override
    public void onProgress(float progress) {}
    
    @Override
    public void onError(String error) {}
    
    @Override
    public void onStart() {}
    
    @Override
    public void onFinish() {}
}
