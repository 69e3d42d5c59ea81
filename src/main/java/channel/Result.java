package channel;

/**
 * The answer to a caller's pending request.
 */
public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);
}
