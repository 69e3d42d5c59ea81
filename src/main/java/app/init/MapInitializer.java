package app.init;

import mapplugin.MapInstance;

import android.content.Context;

import config.MapSettings;

/**
 * Strategy for setting up a map instance.
 */
public interface MapInitializer {
    
   /**
    * Initializes a map with the given settings.
    * 
    * @param context The Android context
    * @param settings Map settings
    * @param googleMap The map instance to initialize
    */
   void initialize(Context context, MapSettings settings, MapInstance googleMap);
   
   /**
    * Called once the map is ready.
    * 
    * @param googleMap The map instance
    */
   void onMapReady(MapInstance googleMap);
}
