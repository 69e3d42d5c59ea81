/*
 * Gives one object three untyped fields that each method casts to the role it needs. The map
 * methods treat mapDelegate as a MapDelegateProxy and send Binder transactions with numeric codes,
 * then turn the reply binder into a local or proxied delegate. handleNotification reads service as
 * a FirebaseMessagingService, cache as the message data and mapDelegate as an executor for image
 * downloads, and subscribeToTopic reads service as an App and sends an HTTP POST. getInstance
 * builds one shared instance holding injector settings, a cached thread pool and an engine loader
 * that uses that same pool. A field must hold the type a method casts it to before that method
 * runs, or the cast throws ClassCastException.
 */
package app.maps;

import mapmodel.AdvancedMarker;
import mapmodel.AdvancedMarkerOptions;
import mapmodel.Marker;
import mapmodel.MarkerOptions;
import mapmodel.TileOverlay;
import mapmodel.TileOverlayOptions;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import appconfig.App;
import appconfig.AppOptions;

import callbacks.MapCallback;

import checks.Preconditions;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.firebase.messaging.FirebaseMessagingService;

import compat.BigPictureStyle;
import compat.NotificationBuilder;

import errors.Errors;
import errors.RemoteErrorHandler;

import holders.TaggedObject;

import injection.InjectorSettings;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import loader.EngineLoader;

import mapplugin.MapInstance;

import mapbinder.DelegateProxy;
import mapbinder.MarkerDelegate;
import mapbinder.MarkerDelegateStub;
import mapbinder.ParcelCodec;
import mapbinder.TileOverlayDelegate;

import mapproxy.MapDelegateProxy;
import mapproxy.MapViewDelegateProxy;
import mapproxy.ProjectionDelegateProxy;
import mapproxy.UiSettingsDelegateProxy;

import notification.ImageDownload;
import notification.ImageDownloadRunnable;
import notification.NotificationInfo;
import notification.NotificationInfoFactory;

import tasks.Task;
import tasks.TaskCompletionSource;

import tasksync.TaskWaiter;

import threads.PoolThreadFactory;

import wrappers.TaggedWrapper;

/**
 * Holds three collaborators whose meaning depends on the member used:
 * map and map view delegates with cached UI settings, a messaging service
 * with its message data and executor, or the loader setup of the engine.
 */
public final class MapController implements MapInstance
{
    /**
     * Cast to MapDelegateProxy by the map methods and to ExecutorService by handleNotification;
     * getInstance stores an EngineLoader here.
     */
    public Object mapDelegate;
    /**
     * Cast to MapViewDelegateProxy by setOnCameraIdleListener and MapView.onResume, to
     * FirebaseMessagingService by handleNotification and to App by subscribeToTopic; getInstance
     * stores InjectorSettings here.
     */
    public Object service;
	/**
	 * Holds the TaggedWrapper that getUiSettings caches, or the message data that
	 * handleNotification reads as a TaggedObject; getInstance stores the thread pool here.
	 */
	public Object cache;

    /**
     * The arguments arrive in a different order from the fields: the first goes to service, the
     * second to cache and the third to mapDelegate.
     */
    public MapController (final Object service, final Object cache, final Object delegate) {
    	this.mapDelegate = delegate;
    	this.service = service;
    	this.cache = cache;
    }
    
	/**
	 * Waits up to 30 seconds for the task and unwraps its failure.
	 */
	public static Object await (Task task) throws IOException {
		try {
			return TaskWaiter.await(task, 30L);
		} catch (java.util.concurrent.ExecutionException e) {
			// Only the cause is rethrown, so callers see the original IOException or
			// RuntimeException rather than the ExecutionException wrapper; any other cause is
			// wrapped in a new IOException.
			if (e.getCause() instanceof java.io.IOException) {
				throw (java.io.IOException) e.getCause();
			} else if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw new java.io.IOException(e);
			}
		} catch (InterruptedException | java.util.concurrent.TimeoutException e) {
			// Interruption and timeout both come out as an IOException with the message
			// SERVICE_NOT_AVAILABLE, with the original exception kept as its cause.
			throw new java.io.IOException("SERVICE_NOT_AVAILABLE", e);
		}
	}
    
    /**
     * Created by the first getInstance call and returned by every later one; because it is public,
     * it can also be assigned directly.
     */
    public static MapController instance;
	public static MapController getInstance () {
		if (instance == null) {
			InjectorSettings base = new InjectorSettings(1);
			
			PoolThreadFactory threadFactory = new PoolThreadFactory();
			threadFactory.threadId = 0;
			ExecutorService executorService0 = Executors.newCachedThreadPool(
				threadFactory
			);
			
			FlutterJNI flutterJNI0 = new FlutterJNI();
			// The loader starts with initialized and ready both false and shares the executor that
			// is also stored as cache.
			EngineLoader acquire = new EngineLoader();
			acquire.initialized = false;
			acquire.ready = false;
			acquire.flutterJNI = flutterJNI0;
			acquire.executorService = executorService0;
			instance = new MapController(base, executorService0, acquire);
		}
		return instance;
	}

	/**
	 * Adds a marker to this map.
	 * 
	 * @param gMarkerOptions options specifying the marker's properties.
     * 
	 * @return The newly added marker, or null if the marker cannot be added.
	 */
	public Marker addMarker(MarkerOptions gMarkerOptions) 
	{
		// This runs before the null check, and instanceof is false for null, so a null argument
		// reaches checkNotNull unchanged. The flag later selects AdvancedMarker, so any options
		// whose markerType is already 1 also produce one.
		if (gMarkerOptions instanceof AdvancedMarkerOptions) {
			gMarkerOptions.markerType = 1;
		}
		
		try {
			Preconditions.checkNotNull(
				"MarkerOptions must not be null.", 
				gMarkerOptions
			);
			// The options are written into a parcel obtained from the delegate and sent with code
			// 11; the reply carries the binder of the new marker's delegate.
			final Parcel data = ((MapDelegateProxy) mapDelegate).obtainParcel();
			ParcelCodec.writeParcelable(data, gMarkerOptions);
			final Parcel reply = ((MapDelegateProxy) mapDelegate).transact(data, 11);
			final IBinder binder = reply.readStrongBinder();
			final MarkerDelegate delegate = MarkerDelegateStub.asInterface(binder);
			// The reply is recycled only after its binder has been read; a null binder gives a
			// null delegate and so a null marker.
			reply.recycle();
			final Marker marker = delegate != null 
				? (
					gMarkerOptions.markerType == 1 
					? new AdvancedMarker(delegate) 
					: new Marker(
						delegate
					)
				) : null;
			return marker;
		} catch (RemoteException e) {
			// If the handler returns, the caller gets null, the same result as when no delegate
			// comes back.
			RemoteErrorHandler.handle(e);
			return null;
		}
	}
	
	/**
	 * Adds a tile overlay to this map.
	 *
	 * @param options the tile overlay properties.
	 * 
	 * @return the added tile overlay, or null if it cannot be added.
	 */
	public TileOverlay addTileOverlay (TileOverlayOptions options)
	{
		try {
			final Parcel data = ((MapDelegateProxy) mapDelegate).obtainParcel();
			ParcelCodec.writeParcelable(data, options);
			final Parcel reply = ((MapDelegateProxy) mapDelegate).transact(data, 13);
			final IBinder binder = reply.readStrongBinder();
			final TileOverlayDelegate delegate;
			if (binder == null) {
				delegate = null;
			} else {
				// queryLocalInterface returns the delegate object itself when the binder lives in
				// this process; otherwise a DelegateProxy forwards calls over the binder under the
				// same descriptor.
				final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
				if (queryLocalInterface instanceof TileOverlayDelegate) {
					delegate = (TileOverlayDelegate) queryLocalInterface;
				} else {
					delegate = new DelegateProxy(binder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate", 3);
				}
			}
			reply.recycle();
			TileOverlay tileOverlay = delegate != null 
			? new TileOverlay(delegate) : null;
			return tileOverlay;
		} catch (final RemoteException e) {
			RemoteErrorHandler.handle(e);
			return null;
		}
	}
	
	/**
	 * Gets the camera position.
	 *
	 * @return A {@link CameraPosition} representing the current camera position.
	 */
	public CameraPosition getCameraPosition() {
		try {
			// Sends an empty request parcel with code 1 and decodes the reply with
			// CameraPosition.CREATOR.
			final Parcel reply = ((MapDelegateProxy) mapDelegate).transact(((MapDelegateProxy) mapDelegate).obtainParcel(), 1);
			final CameraPosition cameraPosition = (CameraPosition) ParcelCodec.readParcelable(reply, CameraPosition.CREATOR);
			reply.recycle();
			return cameraPosition;
		} catch (RemoteException e) {
			RemoteErrorHandler.handle(e);
			return null;
		}
	}
	
	/**
	 * Passes the given callback to the map view delegate.
	 */
	public void setOnCameraIdleListener (final MapCallback callback)
	{	
		try {
			// The callback is wrapped in a binder so that the view side can call back into this
			// process; it goes to the view delegate held in service, not to mapDelegate, with code
			// 9.
			final CallbackBinder callbackBinder = new CallbackBinder(this, callback, false, (short) 0);
			final Parcel parcel = ((MapViewDelegateProxy) service).obtainParcel();
			ParcelCodec.writeStrongBinder(parcel, callbackBinder);
			((MapViewDelegateProxy) service).transactVoid(
				parcel,
				9
			);
		} catch (final RemoteException e) {
			RemoteErrorHandler.handle(e);
		}
	}
	
	/**
	 * Gets the projection object for this map. You can use the
	 * projection object to translate between screen coordinates and geographic
	 * coordinates.
	 * 
	 * @return a projection object for the map.
	 */
	public TaggedObject getProjection() {
		try {
			final Parcel reply = ((MapDelegateProxy) mapDelegate).transact(((MapDelegateProxy) mapDelegate).obtainParcel(), 
				26
			);
			final IBinder binder = reply.readStrongBinder();
			final ProjectionDelegateProxy delegate;
			if (binder == null) {
				delegate = null;
			} else {
				final IInterface queryLocalInterface = binder.queryLocalInterface(
						"com.google.android.gms.maps.internal.IProjectionDelegate"
						);
				delegate = queryLocalInterface instanceof ProjectionDelegateProxy
					? (ProjectionDelegateProxy) queryLocalInterface
					: new ProjectionDelegateProxy(binder, "com.google.android.gms.maps.internal.IProjectionDelegate", 3);
			}
			reply.recycle();
			// A TaggedObject is returned even when the reply has no binder, so a null delegate
			// only shows inside the wrapper; null is returned only after a RemoteException.
			return new TaggedObject(12, delegate);
		} catch (RemoteException factor) {
			RemoteErrorHandler.handle(factor);
			return null;
		}
	}

	/**
	 * Gets the UI settings, creating and caching them on first use.
	 */
	public TaggedWrapper getUiSettings() {
		try {
			// Only the first call sends code 25, and later calls return the cached wrapper, even
			// one that wraps a null delegate. A RemoteException leaves cache unset, so the next
			// call tries again.
			if (cache == null) {
				final Parcel parcel = ((MapDelegateProxy) mapDelegate).transact(((MapDelegateProxy) mapDelegate).obtainParcel(), 25);
				final IBinder readStrongBinder = parcel.readStrongBinder();
				UiSettingsDelegateProxy uiSettingsDelegate;
				if (readStrongBinder == null) {
					uiSettingsDelegate = null;
				} else {
					final IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
					if (queryLocalInterface instanceof UiSettingsDelegateProxy) {
						uiSettingsDelegate = (UiSettingsDelegateProxy) queryLocalInterface;
					} else {
						uiSettingsDelegate = new UiSettingsDelegateProxy(readStrongBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 3);
					}
				}
				parcel.recycle();
				cache = new TaggedWrapper(10, uiSettingsDelegate);
			}
			return (TaggedWrapper) cache;
		} catch (RemoteException e) {
			RemoteErrorHandler.handle(e);
			return null;
		}
	}
	
	/**
	 * Handles the push notification event by displaying a notification.
	 *
	 * @return {@code false} if the app is in the foreground, {@code true} otherwise.
	 */
	public boolean handleNotification (
	)
	{
		// When the gcm.n.noui flag is set, the call returns true without posting anything.
		if (((TaggedObject) cache).getBoolean("gcm.n.noui")) {
			return true;
		}
		final KeyguardManager keyguardManager = (KeyguardManager) ((FirebaseMessagingService) service).getSystemService("keyguard");
		// The foreground check runs only when the keyguard is not restricting input, so on a
		// locked screen the notification is posted even if this process is in front.
		if (!keyguardManager.inKeyguardRestrictedInputMode()) {
			final int myPid = android.os.Process.myPid();
			final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) ((FirebaseMessagingService) service).getSystemService("activity")).getRunningAppProcesses();
			if (runningAppProcesses != null) {
				for (final ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
					// When this process is in the
					// foreground, false is returned and nothing is posted.
					if (next.pid == myPid && next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return false;
					}
				}
			}
		}
		final String imageUrl = ((TaggedObject) cache).getString("gcm.n.image");
		ImageDownload imageDownload;
		// A null or empty URL and a malformed one both leave imageDownload null, and the
		// notification is then built without an image.
		if (!TextUtils.isEmpty(imageUrl)) {
			try {
				imageDownload = new ImageDownload(new URL(imageUrl));
			} catch (final MalformedURLException ex) {
				Log.w("FirebaseMessaging", "Not downloading image, bad URL: ".concat(imageUrl));
				imageDownload = null;
			}
		} 
		else {
			imageDownload = null;
		}
		if (imageDownload != null) {
			final TaskCompletionSource completionSource = new TaskCompletionSource();
			// The download is submitted before the notification info is built, so fetching the
			// image overlaps with building it; the runnable completes completionSource, whose task
			// is awaited below.
			imageDownload.future = ((ExecutorService) mapDelegate).submit(
				new ImageDownloadRunnable(14, imageDownload, completionSource)
			);
			imageDownload.task = completionSource.task;
		}
		final NotificationInfo notificationInfo = NotificationInfoFactory.create((FirebaseMessagingService) service, ((TaggedObject) cache));
		final NotificationBuilder notificationBuilder = notificationInfo.builder;
		if (imageDownload != null) {
			try {
				final Task imageTask = imageDownload.task;
				Preconditions.requireNonNull(imageTask);
				// The wait uses 5 where await uses 30 for its wait. A null bitmap still applies
				// the big-picture style, with a null picture.
				final Bitmap bitmap = (Bitmap) TaskWaiter.await(imageTask, 5L);
				notificationBuilder.setLargeIcon(bitmap);
				final BigPictureStyle obj = new BigPictureStyle();
				obj.picture = ((bitmap == null) ? null : IconCompat.createWithBitmap(bitmap));
				obj.bigLargeIcon = null;
				obj.bigLargeIconSet = true;
				notificationBuilder.setStyle(obj);
			} catch (final InterruptedException ex2) {
				Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
				imageDownload.close();
				// Catching InterruptedException clears the thread's interrupt flag, so setting it
				// again lets code further up the stack see the interruption.
				Thread.currentThread().interrupt();
			} catch (final ExecutionException cause) {
				// An execution failure only logs its cause; the download is closed only in the
				// interrupt and timeout cases.
				Log.w("FirebaseMessaging", "Failed to download image: " + cause.getCause());
			} catch (final TimeoutException ex3) {
				Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
				imageDownload.close();
			}
		}
		// The notify call below posts under the tag from NotificationInfo with id 0, so a later
		// notification with the same tag replaces this one.
		Log.isLoggable("FirebaseMessaging", Log.DEBUG);
		((NotificationManager) ((FirebaseMessagingService) service).getSystemService("notification")).notify((String) notificationInfo.tag, 0, ((NotificationBuilder) notificationInfo.builder).build());
		return true;
	}
	
	/**
	 * Sends a topic subscription request for the given registration.
	 */
	public void subscribeToTopic (final String topic, final String authToken, final String installationId, final String operation) 
	throws IOException
	{	
		// service is read as the App whose options supply the project ID and the API key.
		App app = (App) service;
		
			// The auth token and the installation id are required.
			if (authToken == null || installationId == null) {
				Errors.throwIOException(
					"FIS auth token or FIS ID is empty"
				);
				return;
			} 
			// checkNotDeleted runs before each read from the app's options.
			app.checkNotDeleted();
			AppOptions options = app.options;
			
			String projectId = options.projectId;
			app.checkNotDeleted();
			String apiKey = options.apiKey;
			// A missing project ID or API key ends the call before any connection opens.
			if (projectId == null || apiKey == null) {
				Errors.throwIOException(
					"Project ID or API Key is missing"
				);
				return;
			}
				
			// Only the topic is encoded. With project p, ID r, topic "a b" and operation s, the path
			// ends projects/p/registrations/r/topicSubscriptions/a%20b:s.
			final URL url = new URL(
				System.getProperty("app.registrations.url", "https://fcmregistrations.googleapis.com") + "/v1" + "/" 
				+ "projects" + "/" 
				+ projectId 
				+ "/" + "registrations"
				+ "/" + installationId
				+ "/" + "topicSubscriptions"
				+ "/" + Uri.encode(topic)
				+ ":" + operation
			);
			if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
				url.toString();
			}			
			// The request sends the API key and the installation auth token only as headers, and
			// it has no body.
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			(httpURLConnection).setRequestMethod("POST");
			(httpURLConnection).setRequestProperty("x-goog-api-key", apiKey);
			(httpURLConnection).setRequestProperty("x-goog-firebase-installations-auth", authToken);
			
			(httpURLConnection).setDoOutput(false);
			
			int responseCode;
			String responseMessage;
			try {
				// Reading the status is what sends the request; a network failure here becomes an
				// IOException with the message SERVICE_NOT_AVAILABLE.
				responseCode = (httpURLConnection).getResponseCode();
				responseMessage = (httpURLConnection).getResponseMessage();
			} catch (IOException e) {
					throw new IOException("SERVICE_NOT_AVAILABLE", e);
			} finally {
					try {
						// Both streams are closed with their IOExceptions ignored, because
						// getInputStream throws for error statuses and getErrorStream may return
						// null; the connection is then disconnected whatever the outcome.
						InputStream inputStream = (httpURLConnection).getInputStream();
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
							// Ignore
					}
					try {
						InputStream inputStream = (httpURLConnection).getErrorStream();
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
							// Ignore.
					}
					(httpURLConnection).disconnect();
			}
			// For example, 204 returns quietly, 403 throws "Topic t failed:" followed by the
			// server's message, and 301 or 429 throw "Topic t failed with status:" followed by the
			// code.
			if (responseCode >= 200 && responseCode < 300) {
				Log.isLoggable("FirebaseMessaging", Log.DEBUG);
				return;
			}
			if (responseCode == 404 || responseCode == 403) {
				Log.isLoggable("FirebaseMessaging", Log.DEBUG);
				throw new IOException("Topic " + topic + " failed: " + responseMessage);
			}
			if (responseCode < 500) {
				throw new IOException(
						"Topic "
						+ topic
						+ " failed with status: "
						+ responseCode
						);
			}
			
			// Statuses >= 500 are reported as internal server errors.
			Errors.throwIOException("INTERNAL_SERVER_ERROR");
	}
	
	/**
	 * Enables or disables buildings on the map.
	 */
	public void setBuildingsEnabled (boolean buildings)
	{
		try {
			final Parcel parcel = ((MapDelegateProxy) mapDelegate).obtainParcel();
			// The flag is sent as an int, 1 for true and 0 for false, with code 18, and no reply
			// is read.
			parcel.writeInt(buildings ? 1 : 0);
			((MapDelegateProxy) mapDelegate).transactVoid(parcel, 18);
		} catch (RemoteException e) {
			RemoteErrorHandler.handle(e);
		}
	}

	/**
	 * All three fields start null, so they must be set before calling any member that uses them;
	 * otherwise the first method call on a field throws NullPointerException.
	 */
	public MapController () {}
}
