/*
 * Checked exception for an unauthenticated user, always carrying the same fixed login-prompt
 * message.
 */
package unnamed;

public final class UnauthenticatedException extends Exception {
    public UnauthenticatedException() {
        super("User is not authenticated, please login.");
    }
}
