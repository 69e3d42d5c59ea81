package app.maps;

import mapmodel.Marker;

/**
 * Listener for marker drag events.
 */
public interface MarkerDragListener
{
	/**
	 * The three drag callbacks each receive the marker being moved.
	 */
	void onMarkerLongPress (Marker marker);

	void onMarkerDrag (Marker marker);	

	void onMarkerDragEnd (Marker marker);
}
