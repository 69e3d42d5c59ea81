/*
 * Holds a marker's MarkerDelegate, fixed at construction.
 */
package mapmodel;

import mapbinder.MarkerDelegate;

public class Marker {
    public final MarkerDelegate delegate;

    public Marker(MarkerDelegate delegate) {
        this.delegate = delegate;
    }
}
