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
import mapbinder.DelegateStub;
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
     * Each use gives these fields different types: map calls cast mapDelegate and service to
     * delegate proxies, notifications cast service to the messaging service, and getInstance
     * stores its loader here.
     */
    public Object mapDelegate;
    public Object service;
	public Object cache;

    /**
     * Argument order differs from field order: the third argument becomes mapDelegate and the
     * first becomes service.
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
			// IOException and RuntimeException causes are rethrown unchanged, so callers see the
			// task's own failure; other causes are wrapped.
			if (e.getCause() instanceof java.io.IOException) {
				throw (java.io.IOException) e.getCause();
			} else if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else {
				throw new java.io.IOException(e);
			}
		} catch (InterruptedException | java.util.concurrent.TimeoutException e) {
			// An interrupt and the 30-second timeout both surface as SERVICE_NOT_AVAILABLE.
			throw new java.io.IOException("SERVICE_NOT_AVAILABLE", e);
		}
	}
    
    public static MapController instance;
	/**
	 * Built on the first call only; later calls return the same object.
	 */
	public static MapController getInstance () {
		if (instance == null) {
			InjectorSettings base = new InjectorSettings(1);
			
			PoolThreadFactory threadFactory = new PoolThreadFactory();
			threadFactory.threadId = 0;
			// One cached pool serves both the loader and the cache field.
			ExecutorService executorService0 = Executors.newCachedThreadPool(
				threadFactory
			);
			
			FlutterJNI flutterJNI0 = new FlutterJNI();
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
		// Tagging happens before the options are written, so the reply below is wrapped as an
		// AdvancedMarker. instanceof is false for null, so null options skip this step and reach
		// the check.
		if (gMarkerOptions instanceof AdvancedMarkerOptions) {
			gMarkerOptions.markerType = 1;
		}
		
		try {
			Preconditions.checkNotNull(
				"MarkerOptions must not be null.", 
				gMarkerOptions
			);
			final Parcel materialOut = ((MapDelegateProxy) mapDelegate).obtainParcel();
			ParcelCodec.writeParcelable(materialOut, gMarkerOptions);
			final Parcel materialDirection0 = ((MapDelegateProxy) mapDelegate).transact(materialOut, 11);
			final IBinder materialDirection1 = materialDirection0.readStrongBinder();
			final MarkerDelegate materialDirection2 = MarkerDelegateStub.asInterface(materialDirection1);
			// The binder was read first; recycling the reply does not drop it.
			materialDirection0.recycle();
			// A null binder yields a null marker.
			final Marker materialDirection = materialDirection2 != null 
				? (
					((MarkerOptions) gMarkerOptions).markerType == 1 
					? (Marker) (new AdvancedMarker(materialDirection2)) 
					: (Marker) (new Marker(
						materialDirection2
					))
				) : null;
			if (materialDirection == null) {
				return null;
			}
			return materialDirection;
		} catch (RemoteException e) {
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
			final Parcel addTileOverlay_1 = ((MapDelegateProxy) mapDelegate).obtainParcel();
			ParcelCodec.writeParcelable(addTileOverlay_1, options);
			final Parcel addTileOverlay_2 = ((MapDelegateProxy) mapDelegate).transact(addTileOverlay_1, 13);
			final IBinder addTileOverlay_3 = addTileOverlay_2.readStrongBinder();
			int code = DelegateStub.code;
			final TileOverlayDelegate addTileOverlay_4;
			if (addTileOverlay_3 == null) {
				addTileOverlay_4 = null;
			} else {
				// A binder in this process returns its own local implementation; otherwise a proxy
				// wraps the remote binder.
				final IInterface queryLocalInterface = addTileOverlay_3.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
				if (queryLocalInterface instanceof TileOverlayDelegate) {
					addTileOverlay_4 = (TileOverlayDelegate) queryLocalInterface;
				} else {
					addTileOverlay_4 = new DelegateProxy(addTileOverlay_3, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate", 3);
				}
			}
			addTileOverlay_2.recycle();
			TileOverlay addTileOverlay_5 = addTileOverlay_4 != null 
			? new TileOverlay(addTileOverlay_4) : null;
			if (addTileOverlay_5 == null) {
				return null;
			}
			return (TileOverlay) addTileOverlay_5;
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
			final Parcel materialOut = ((MapDelegateProxy) mapDelegate).transact(((MapDelegateProxy) mapDelegate).obtainParcel(), 1);
			final CameraPosition materialDirection = (CameraPosition) ParcelCodec.readParcelable(materialOut, CameraPosition.CREATOR);
			materialOut.recycle();
			return materialDirection;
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
			// Wrapping the callback in a binder lets the remote side call back into this process.
			final CallbackBinder callbackBinder = new CallbackBinder(this, callback, false, (short) 0);
			// This call goes through the map view delegate held in service, not mapDelegate.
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
			final Parcel materialOut = ((MapDelegateProxy) mapDelegate).transact(((MapDelegateProxy) mapDelegate).obtainParcel(), 
				26
			);
			final IBinder materialIn0 = materialOut.readStrongBinder();
			final ProjectionDelegateProxy materialIn1;
			if (materialIn0 == null) {
				materialIn1 = null;
			} else {
				final IInterface queryLocalInterface = materialIn0.queryLocalInterface(
						"com.google.android.gms.maps.internal.IProjectionDelegate"
						);
				materialIn1 = queryLocalInterface instanceof ProjectionDelegateProxy
					? (ProjectionDelegateProxy) queryLocalInterface
					: new ProjectionDelegateProxy(materialIn0, "com.google.android.gms.maps.internal.IProjectionDelegate", 3);
			}
			materialOut.recycle();
			// A null delegate is still wrapped, so only a remote failure returns null.
			return new TaggedObject(12, materialIn1);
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
			// The first successful call stores the wrapper in cache. A failure leaves cache unset,
			// so the next call retries; a null delegate is cached too.
			if (((TaggedWrapper) cache) == null) {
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
		// With gcm.n.noui set, nothing is shown and the message counts as handled.
		if (((TaggedObject) cache).getBoolean("gcm.n.noui")) {
			return true;
		}
		final KeyguardManager keyguardManager = (KeyguardManager) ((FirebaseMessagingService) service).getSystemService("keyguard");
		// The foreground check runs only when the keyguard is not restricting input; on a lock
		// screen the notification is always posted.
		if (!keyguardManager.inKeyguardRestrictedInputMode()) {
			final int myPid = android.os.Process.myPid();
			final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) ((FirebaseMessagingService) service).getSystemService("activity")).getRunningAppProcesses();
			if (runningAppProcesses != null) {
				for (final ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
					// Importance 100 is IMPORTANCE_FOREGROUND. When this process is in the
					// foreground, false is returned and nothing is posted.
					if (next.pid == myPid && next.importance == 100) {
						return false;
					}
				}
			}
		}
		final String imageUrl = ((TaggedObject) cache).getString("gcm.n.image");
		ImageDownload firebaseMessagingService;
		// A missing or empty URL means no download; a malformed one is logged and skipped.
		if (!TextUtils.isEmpty((CharSequence) imageUrl)) {
			try {
				firebaseMessagingService = new ImageDownload(new URL(imageUrl));
			} catch (final MalformedURLException ex) {
				Log.w("FirebaseMessaging", "Not downloading image, bad URL: ".concat(imageUrl));
				firebaseMessagingService = null;
			}
		} 
		else {
			firebaseMessagingService = null;
		}
		if (firebaseMessagingService != null) {
			final TaskCompletionSource completionSource = new TaskCompletionSource();
			// Here mapDelegate is an executor. The download starts before the notification info is
			// built, so both run at once.
			firebaseMessagingService.future = ((ExecutorService) mapDelegate).submit(
				new ImageDownloadRunnable(14, firebaseMessagingService, completionSource)
			);
			firebaseMessagingService.task = completionSource.task;
		}
		final NotificationInfo notificationInfo = NotificationInfoFactory.create((FirebaseMessagingService) service, ((TaggedObject) cache));
		final NotificationBuilder notificationBuilder = (NotificationBuilder) notificationInfo.builder;
		if (firebaseMessagingService != null) {
			try {
				final Task imageTask = firebaseMessagingService.task;
				Preconditions.requireNonNull((Object) imageTask);
				// Waits at most 5 seconds. On a timeout or an interrupt the download is closed and
				// the notification is posted without the image.
				final Bitmap bitmap = (Bitmap) TaskWaiter.await(imageTask, 5L);
				notificationBuilder.setLargeIcon(bitmap);
				final BigPictureStyle obj = new BigPictureStyle();
				obj.picture = ((bitmap == null) ? null : IconCompat.createWithBitmap(bitmap));
				obj.bigLargeIcon = null;
				obj.bigLargeIconSet = true;
				notificationBuilder.setStyle(obj);
			} catch (final InterruptedException ex2) {
				Log.w("FirebaseMessaging", "Interrupted while downloading image, showing notification without it");
				firebaseMessagingService.close();
				// The interrupt flag is restored so callers still see the interrupt.
				Thread.currentThread().interrupt();
			} catch (final ExecutionException cause) {
				// A failed download is only logged; the notification still goes out.
				Log.w("FirebaseMessaging", "Failed to download image: " + cause.getCause());
			} catch (final TimeoutException ex3) {
				Log.w("FirebaseMessaging", "Failed to download image in time, showing notification without it");
				firebaseMessagingService.close();
			}
		}
		Log.isLoggable("FirebaseMessaging", 3);
		((NotificationManager) ((FirebaseMessagingService) service).getSystemService("notification")).notify((String) notificationInfo.tag, 0, ((NotificationBuilder) notificationInfo.builder).build());
		return true;
	}
	
	/**
	 * Sends a topic subscription request for the given registration.
	 */
	public void subscribeToTopic (final String callIn0, final String callIn1, final String callIn2, final String callIn3) 
	throws IOException
	{	
		// Here service is the app; its options supply the project ID and API key.
		App callOut0 = (App) service;
		
			// The auth token and the installation id are required.
			if (callIn1 == null || callIn2 == null) {
				Errors.throwIOException(
					"FIS auth token or FIS ID is empty"
				);
				return;
			} 
			callOut0.checkNotDeleted();
			AppOptions callOut1 = callOut0.options;
			
			String callOut0_0 = callOut1.projectId;
			callOut0.checkNotDeleted();
			String callOut1_0 = callOut1.apiKey;
			// A missing project ID or API key ends the call before any connection opens.
			if (callOut0_0 == null || callOut1_0 == null) {
				Errors.throwIOException(
					"Project ID or API Key is missing"
				);
				return;
			}
				
			// Only callIn0 is encoded. With project p, ID r, topic "a b" and suffix s, the path
			// ends projects/p/registrations/r/topicSubscriptions/a%20b:s.
			final URL url = new URL(
				System.getProperty("app.registrations.url", "https://fcmregistrations.googleapis.com") + "/v1" + "/" 
				+ "projects" + "/" 
				+ callOut0_0 
				+ "/" + "registrations"
				+ "/" + callIn2
				+ "/" + "topicSubscriptions"
				+ "/" + Uri.encode(callIn0)
				+ ":" + callIn3
			);
			if (Log.isLoggable("FirebaseMessaging", 3)) {
				url.toString();
			}			
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			(httpURLConnection).setRequestMethod("POST");
			(httpURLConnection).setRequestProperty("x-goog-api-key", callOut1_0);
			(httpURLConnection).setRequestProperty("x-goog-firebase-installations-auth", callIn1);
			
			(httpURLConnection).setDoOutput(false);
			
			int responseCode;
			String responseMessage;
			// A failure to read the status becomes SERVICE_NOT_AVAILABLE, matching await.
			try {
				responseCode = (httpURLConnection).getResponseCode();
				responseMessage = (httpURLConnection).getResponseMessage();
			} catch (IOException e) {
					throw new IOException("SERVICE_NOT_AVAILABLE", e);
			} finally {
					// Both streams are closed and the connection dropped whether or not the status
					// was read. getInputStream throws for error statuses, so each close has its
					// own catch.
					try {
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
			// Any 2xx status is success.
			if (responseCode >= 200 && responseCode < 300) {
				Log.isLoggable("FirebaseMessaging", 3);
				return;
			}
			// 403 and 404 fail with the server's message.
			if (responseCode == 404 || responseCode == 403) {
				Log.isLoggable("FirebaseMessaging", 3);
				throw new IOException("Topic " + callIn0 + " failed: " + responseMessage);
			}
			// Other statuses below 500, including 1xx and 3xx, fail with the numeric code.
			if (responseCode < 500) {
				throw new IOException(
						"Topic "
						+ callIn0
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
			int flag = ParcelCodec.initToken;
			// The flag is sent as int 1 or 0.
			parcel.writeInt((int) (buildings ? 1 : 0));
			((MapDelegateProxy) mapDelegate).transactVoid(parcel, 18);
		} catch (RemoteException e) {
			RemoteErrorHandler.handle(e);
		}
	}

	/**
	 * All fields stay null; every member casts one, so they must be set before use.
	 */
	public MapController () {}
}
