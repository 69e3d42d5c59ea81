package errors;

import android.os.RemoteException;
import android.util.Log;

public final class RemoteErrorHandler {
    /**
     * Logs a failed remote call; the caller goes on without its result.
     */
    public static void handle(RemoteException e) {
        Log.e("MapController", "Remote call failed", e);
    }
}
