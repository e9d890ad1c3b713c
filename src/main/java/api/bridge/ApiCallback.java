package api.bridge;

/**
 * API callback type.
 */
public interface ApiCallback {
    /**
     * Hands one result to the page. A result with isFinished false keeps the page's callback
     * registered for further results (streaming); true ends it unless the page asked to keep it.
     */
    void onResult(String resultJson, boolean isFinished);
}
