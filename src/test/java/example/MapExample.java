/*
 * Runs a MapView from start to finish. It installs the com.google.android.gms package, then
 * creates and resumes the view with a starting camera. Then it takes the resulting MapController
 * and prints the class of each of two added markers and the camera position.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.maps.MapController;
import app.maps.MapView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

import mapmodel.AdvancedMarkerOptions;
import mapmodel.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part: a MapView on the Google Play services stand-in, two markers and the camera.
 * Run with: mvn -B -q test -Dtest=MapExample
 */
@RunWith(RobolectricTestRunner.class)
public class MapExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The device has Google Play services.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(playServices);

        // The camera is set to latitude 48.86, longitude 2.35 and zoom 11.
        MapView view = new MapView(context, new GoogleMapOptions().camera(new CameraPosition(48.86, 2.35, 11f)));
        view.onCreate(null);
        view.onResume();
        // The controller is read after onCreate and onResume, from the view's lifecycle delegate.
        MapController map = (MapController) view.lifecycleDelegate.createdDelegate;
        System.out.println("marker: " + map.addMarker(new MarkerOptions()).getClass().getSimpleName());
        System.out.println("marker: " + map.addMarker(new AdvancedMarkerOptions()).getClass().getSimpleName());
        System.out.println("camera: " + map.getCameraPosition());
    }
}
