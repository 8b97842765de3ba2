/*
 * Stand-in for the sign-in service's client library (a sign-in service is not rebuilt here):
 * it asks nothing, completes every sign-in at once with a token for this device's account, and
 * forgets it on logout. Only the members the code calls.
 */
package lib.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class FacebookClient {
    private static String signedInToken;
    private static final String ACCOUNT_TOKEN = "stub-" + UUID.randomUUID();

    private final String appId;

    public FacebookClient(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, FacebookLoginListener listener) {
        signedInToken = ACCOUNT_TOKEN;
        Bundle values = new Bundle();
        values.putString("access_token", signedInToken);
        listener.onComplete(values);
    }

    public String getAccessToken() {
        return signedInToken;
    }

    /** Epoch milliseconds; 0 means the token never expires. */
    public long getAccessExpires() {
        return 0;
    }

    public String logout(Context context) {
        signedInToken = null;
        return "true";
    }
}
