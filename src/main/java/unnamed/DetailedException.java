package unnamed;

import java.util.List;

/**
 * A failed API call with the server's message and, where it sent them, its error lines.
 */
public final class DetailedException extends Exception {
    private final List<String> errors;

    public DetailedException(String message) {
        this(message, null);
    }

    public DetailedException(String message, List<String> errors) {
        super(message);
        this.errors = errors;
    }

    public List<String> getErrors() {
        return errors;
    }
}
