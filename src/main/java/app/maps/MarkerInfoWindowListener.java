package app.maps;

import mapmodel.Marker;

/**
 * Listener for clicks on a marker's info window.
 */
public interface MarkerInfoWindowListener {
   /**
    * Called with the marker whose info window received the click.
    */
   void onInfoWindowClick(Marker marker);
}
