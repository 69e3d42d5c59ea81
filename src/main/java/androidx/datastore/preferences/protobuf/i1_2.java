package androidx.datastore.preferences.protobuf;

public final class i1_2 {
    /**
     * Throws the failure a step resumed with; any other result passes.
     */
    public static void u(Object result) {
        if (result instanceof Throwable) {
            i1_2.<RuntimeException>rethrow((Throwable) result);
        }
    }

    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
