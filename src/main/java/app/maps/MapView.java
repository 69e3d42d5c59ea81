package app.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMapOptions;

import errors.RemoteErrorHandler;

import lifecycle.MapViewLifecycleHelper;

import lifecycleops.CreateOperation;

import mapproxy.MapViewDelegateProxy;

/**
 * FrameLayout hosting a map; lifecycle calls are forwarded to its delegate.
 */
public final class MapView extends FrameLayout
{
    /** Lifecycle delegate for managing map view lifecycle */
    public final MapViewLifecycleHelper lifecycleDelegate;

    /**
     * Creates a new MapView with the specified context.
     * 
     * @param context The Android context for resource access
     */
    public MapView(Context context)
    {
        super(context);
        // Null options are passed on to the helper.
        this.lifecycleDelegate = new MapViewLifecycleHelper(this, context, null);
        // A clickable view consumes touch events, so touches stop at the map.
        this.setClickable(true);
    }

    /**
     * Creates a new MapView with the specified context and map options.
     * 
     * @param context The Android context for resource access
     * @param attrs Map options
     */
    public MapView(Context context, GoogleMapOptions attrs)
    {
        super(context);
        this.lifecycleDelegate = new MapViewLifecycleHelper(this, context, attrs);
        this.setClickable(true);
    }

    /**
     * Creates the map view from the given saved state, with strict mode
     * checks relaxed for the duration of the call.
     *
     * @param savedInstanceState The previously saved state, or null.
     */
    public final void onCreate(Bundle savedInstanceState)
    {
    	// The old policy is saved so finally restores it even if creation throws. Checks are
    	// relaxed only for the duration of creation.
    	StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitAll().build());
		try {
	        final MapViewLifecycleHelper delegate = lifecycleDelegate;
	        delegate.dispatch(savedInstanceState, new CreateOperation (delegate, savedInstanceState));
	        // When dispatch leaves no delegate, an error view is shown in its place.
	        if (delegate.createdDelegate == null) {
	            MapViewLifecycleHelper.showErrorView(this);
	        }
		} finally {
	    	StrictMode.setThreadPolicy(policy);
		}
    }

    /**
     * Notifies the MapView that the containing Activity/Fragment has been
     * resumed.
     */
    public final void onResume()
    {
        final MapViewLifecycleHelper delegate = lifecycleDelegate;
        // Resume reaches the remote delegate only after creation succeeded; otherwise the call
        // goes to the helper's popUntil.
        if (delegate.createdDelegate != null) {
        	final MapController resume = ((MapController) delegate.createdDelegate);
            try {
				((MapViewDelegateProxy) resume.service).transactVoid(
					((MapViewDelegateProxy) resume.service).obtainParcel(), 
			    	5
			    );
            } catch (RemoteException e) {
        	RemoteErrorHandler.handle(e);
            }
        } else {
            delegate.popUntil(1);
        }
    }
}
