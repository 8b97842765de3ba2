package lib.api;

/** The HTTP methods the API client sends. */
public enum HttpMethod {
    /**
     * name() is sent as the request method, so each constant must spell an HTTP verb exactly.
     */
    GET,
    POST,
    PUT
}
