package lib.api;

/** Results of an API call, delivered on the UI thread. */
public interface ApiResponseHandler {
    /** A 2xx reply. */
    void onSuccess(ApiResponse result);

    /** A reply with any other status. */
    void onFailure(ApiResponse result);

    /** No reply: the request could not be sent or read. */
    void onError(String message);
}
