package app.maps;

import mapmodel.Marker;

/**
 * Listener for the start of a marker drag.
 */
public interface MarkerDragStartListener {
   /**
    * Called once, with the marker, as its drag begins.
    */
   void onMarkerDragStart(Marker marker);
}
