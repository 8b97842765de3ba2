/* Stand-in for the sign-in service's client library: an error the service reports. */
package lib.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
