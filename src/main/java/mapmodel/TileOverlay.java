/*
 * Holds a tile overlay's delegate, fixed at construction.
 */
package mapmodel;

import mapbinder.TileOverlayDelegate;

public class TileOverlay {
    public final TileOverlayDelegate delegate;

    public TileOverlay(TileOverlayDelegate delegate) {
        this.delegate = delegate;
    }
}
