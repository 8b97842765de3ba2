/* Stand-in for the sign-in service's client library: the listener of authorize(). */
package lib.facebook;

import android.os.Bundle;

public interface FacebookLoginListener {
    void onComplete(Bundle values);

    void onFacebookError(FacebookException error);

    void onError(FacebookDialogError error);

    void onCancel();
}
