package lib.api;

import org.json.JSONArray;
import org.json.JSONObject;

/** A reply of the API: its status and body, read as JSON on demand. */
public final class ApiResponse {
    public final int statusCode;
    private final String body;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /** The body as an object; an empty object when it is no JSON object. */
    public JSONObject getJsonObject() {
        try {
            // The body is parsed again on every call. Any failure, including an array body, gives
            // an empty object.
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The body as an array; an empty array when it is no JSON array. */
    public JSONArray getJsonArray() {
        try {
            // Likewise, an object body or unparsable text gives an empty array.
            return new JSONArray(body);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
