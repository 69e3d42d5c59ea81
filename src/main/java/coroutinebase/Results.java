package coroutinebase;

public final class Results {
    /**
     * Throws the failure a step resumed with; any other result passes.
     */
    public static void throwOnFailure(Object result) {
        if (result instanceof Throwable) {
            Results.<RuntimeException>rethrow((Throwable) result);
        }
    }

    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
