package errors;

public final class Errors {
    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
