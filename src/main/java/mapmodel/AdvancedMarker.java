/*
 * A Marker subtype with no added state; only its type differs.
 */
package mapmodel;

import mapbinder.MarkerDelegate;

public class AdvancedMarker extends Marker {
    public AdvancedMarker(MarkerDelegate delegate) {
        super(delegate);
    }
}
