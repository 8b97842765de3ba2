/* Stand-in for the sign-in service's client library: an error of the sign-in dialog. */
package lib.facebook;

public class FacebookDialogError extends Exception {
    public FacebookDialogError(String message) {
        super(message);
    }
}
