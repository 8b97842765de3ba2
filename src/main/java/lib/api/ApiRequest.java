package lib.api;

import java.util.Map;

/** One call of the API: a method, its parameters (may be null) and a path relative to the base URL. */
public final class ApiRequest {
    final HttpMethod method;
    final Map params;
    final String path;

    public ApiRequest(HttpMethod method, Map params, String path) {
        this.method = method;
        // The map is kept as given. Changes made before the request thread reads it are sent.
        this.params = params;
        this.path = path;
    }
}
