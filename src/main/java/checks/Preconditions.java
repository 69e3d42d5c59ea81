/*
 * Null checks that throw NullPointerException, with or without a message, and otherwise return the
 * value unchanged so calls can be chained.
 */
package checks;

public final class Preconditions {
    public static Object checkNotNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static Object requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
