/*
 * Robolectric tests of MapView and MapController against the binders MapService hands out. Helpers
 * reach through the view's lifecycle helper and the proxies' remote binders, then cast them to
 * MapService's binder classes to read what each call recorded, so the assertions see exactly what
 * reached the service side.
 */
package app.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Arrays;

import mapbinder.DelegateProxy;

import mapmodel.AdvancedMarker;
import mapmodel.AdvancedMarkerOptions;
import mapmodel.Marker;
import mapmodel.MarkerOptions;
import mapmodel.TileOverlay;
import mapmodel.TileOverlayOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.MapService;

import wrappers.TaggedWrapper;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The camera every created view starts from; later tests compare it field by field.
     */
    private final CameraPosition camera = new CameraPosition(52.5, 13.4, 12f);

    /** A MapView created with Google Play services (the stand-in) installed. */
    private MapView createdView(Bundle savedState) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Adds a package under the services package name so the view can create its delegate; the
        // test without it gets the error view.
        shadowOf(context.getPackageManager()).installPackage(playServices);
        MapView view = new MapView(context, new GoogleMapOptions().camera(camera));
        view.onCreate(savedState);
        return view;
    }

    private static MapController map(MapView view) {
        // Null until onCreate has bound the delegate.
        return (MapController) view.lifecycleDelegate.createdDelegate;
    }

    private static MapService.MapViewBinder mapViewService(MapController map) {
        // The casts succeed because the proxies wrap in-process binder objects.
        return (MapService.MapViewBinder) ((DelegateProxy) map.service).remote;
    }

    private static MapService.MapBinder mapService(MapController map) {
        return (MapService.MapBinder) ((DelegateProxy) map.mapDelegate).remote;
    }

    @Test
    public void mapDelegateIsCreatedWithTheSavedStateThenResumed() {
        Bundle savedState = new Bundle();
        savedState.putString("zoom", "close");
        MapView view = createdView(savedState);
        MapService.MapViewBinder service = mapViewService(map(view));
        // onCreate alone creates the map with the saved state but does not resume it; resumed only
        // becomes true after onResume.
        assertTrue(service.created);
        assertEquals("close", service.savedState.getString("zoom"));
        assertFalse(service.resumed);
        view.onResume();
        assertTrue(service.resumed);
    }

    @Test
    public void withoutPlayServicesTheErrorViewShowsAndResumeDropsTheQueuedCreate() {
        MapView view = new MapView(context);
        view.onCreate(null);
        assertNull(view.lifecycleDelegate.createdDelegate);
        assertEquals("Google Play services is unavailable.", ((TextView) view.getChildAt(0)).getText().toString());
        // With no delegate, the CreateOperation from onCreate stays queued, and onResume then
        // leaves the queue empty.
        assertEquals(1, view.lifecycleDelegate.pending.size());
        view.onResume();
        assertTrue(view.lifecycleDelegate.pending.isEmpty());
    }

    @Test
    public void markersReachTheMapServiceAndComeBackByKind() {
        MapController map = map(createdView(null));
        Marker marker = map.addMarker(new MarkerOptions());
        Marker advanced = map.addMarker(new AdvancedMarkerOptions());
        assertFalse(marker instanceof AdvancedMarker);
        assertTrue(advanced instanceof AdvancedMarker);
        // Marker types arrive in call order: 0 for plain options, 1 for advanced ones.
        assertEquals(Arrays.asList(0, 1), mapService(map).markers);
        // Null options throw NullPointerException with exactly this message.
        NullPointerException e = assertThrows(NullPointerException.class, () -> map.addMarker(null));
        assertEquals("MarkerOptions must not be null.", e.getMessage());
    }

    @Test
    public void tileOverlayIsOnTheServicesOverlayDelegate() {
        MapController map = map(createdView(null));
        TileOverlay overlay = map.addTileOverlay(new TileOverlayOptions());
        // Identity check: the overlay's delegate wraps the very binder the service recorded first.
        assertSame(mapService(map).tileOverlays.get(0), overlay.delegate.asBinder());
    }

    @Test
    public void cameraPositionIsTheOneTheMapWasCreatedWith() {
        CameraPosition position = map(createdView(null)).getCameraPosition();
        // A delta of 0 demands exact equality for each field.
        assertEquals(camera.latitude, position.latitude, 0);
        assertEquals(camera.longitude, position.longitude, 0);
        assertEquals(camera.zoom, position.zoom, 0);
    }

    @Test
    public void cameraIdleListenerRunsWhenTheServiceReportsIdle() {
        MapView view = createdView(null);
        int[] idle = {0};
        map(view).setOnCameraIdleListener(() -> idle[0]++);
        // Setting the listener alone does not fire it; after resume the service reports idle
        // exactly once.
        assertEquals(0, idle[0]);
        view.onResume();
        assertEquals(1, idle[0]);
    }

    @Test
    public void projectionIsOnTheServicesProjectionDelegate() {
        MapController map = map(createdView(null));
        // The projection wrapper's value is a proxy over the service's projection binder.
        assertSame(mapService(map).projection, ((DelegateProxy) map.getProjection().value).remote);
    }

    @Test
    public void uiSettingsAreFetchedOnceThenCached() {
        MapController map = map(createdView(null));
        TaggedWrapper settings = map.getUiSettings();
        assertSame(mapService(map).uiSettings, ((DelegateProxy) settings.value).remote);
        // The second call returns the same wrapper instance, so the settings binder is fetched
        // only once.
        assertSame(settings, map.getUiSettings());
    }

    @Test
    public void buildingsFlagFollowsTheCall() {
        MapController map = map(createdView(null));
        // Each call is forwarded, so the flag follows the latest value in both directions.
        map.setBuildingsEnabled(true);
        assertTrue(mapService(map).buildingsEnabled);
        map.setBuildingsEnabled(false);
        assertFalse(mapService(map).buildingsEnabled);
    }
}
