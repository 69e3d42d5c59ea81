package app.maps;

import mapmodel.Marker;

/**
 * Listener for marker clicks.
 */
public interface MarkerClickListener {
   /**
    * The returned flag goes back to the caller that dispatched the click.
    */
   boolean onMarkerClick(Marker marker);
}
