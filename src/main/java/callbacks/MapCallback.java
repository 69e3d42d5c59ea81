package callbacks;

/**
 * Called when the map's camera has stopped moving.
 */
public interface MapCallback {
    void onCameraIdle();
}
