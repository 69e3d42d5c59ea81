/*
 * Helpers that always throw with the given message: fail throws a NullPointerException,
 * throwIOException a checked IOException.
 */
package errors;

import java.io.IOException;

public final class Errors {
    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIOException(String message) throws IOException {
        throw new IOException(message);
    }
}
