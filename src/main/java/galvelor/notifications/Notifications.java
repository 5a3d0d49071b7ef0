/*
 * Bridges a Haxe game to Android services: GCM registration, local and scheduled notifications,
 * Play Games achievements and events, and analytics hits. Static state holds the Haxe callback,
 * the GCM client and registration ID, and a lazily created GameHelper and analytics wrapper, which
 * the lifecycle overrides create and forward to. init must run first: it stores the callback and
 * debug flag, then reports a cached registration ID or registers in the background. Results and
 * log lines reach Haxe through callback_call, and most service calls are posted to callbackHandler
 * and then run on an AsyncTask worker.
 */
package galvelor.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import galvelor.notifications.helpers.GameHelper;
import galvelor.notifications.helpers.GoogleAnalyticsAPI;
import galvelor.notifications.helpers.NotificationPublisher;

import java.io.IOException;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class Notifications extends Extension {
	public final static String TAG = "galvelor-notifications";
	
	/**
	 * Tracking ID handed to GoogleAnalyticsAPI.setActivity when createGaApi first builds the
	 * wrapper.
	 */
	private final static String gaApiId = "UA-XXXXXXXX-X";
	/**
	 * Built at most once, by createGameHelper; achievement and event calls are dropped while it is
	 * null or not signed in.
	 */
	private static GameHelper mHelper;
	private static GoogleAnalyticsAPI gaApi;
	/**
	 * Idempotent: later calls keep the first helper. Connect-on-start is off, so sign-in begins
	 * only when connect calls beginUserInitiatedSignIn.
	 */
	public static void createGameHelper() {
		if (mHelper != null)
			return;
		mHelper = new GameHelper(mainActivity, GameHelper.CLIENT_GAMES);
		mHelper.enableDebugLog(true);
		mHelper.setConnectOnStart(false);
	}

	/**
	 * Idempotent lazy creation; until onStart or onStop calls it, gaApi stays null and the
	 * analytics methods return without doing anything.
	 */
	public static void createGaApi() {
		if (gaApi != null)
			return;
		gaApi = new GoogleAnalyticsAPI();
		gaApi.setActivity(mainActivity, gaApiId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setup must follow creation, since onStart, onStop and onActivityResult forward to this
		// helper.
		createGameHelper();
		mHelper.setup(null);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		// The result is ignored; this only logs why Play Services is unavailable when debug
		// logging is on.
		checkPlayServices();
	}

	@Override
	public void onStart() {
		Log_d(">onStart<");
		// The null check covers a start before onCreate has built the helper.
		if (null != mHelper)
			mHelper.onStart(mainActivity);

		// The analytics wrapper is created on the first start, so the analytics calls take effect
		// only from here on.
		createGaApi();
		gaApi.onStart(mainActivity);
	}

	@Override
	public void onStop() {
		if (mHelper != null)
			mHelper.onStop();

		// createGaApi runs first so gaApi is never null here, even if onStart was skipped.
		createGaApi();
		gaApi.onStop(mainActivity);
	}

	@Override
	public boolean onActivityResult(int request, int response, Intent data) {
		// Hands the result, such as a sign-in resolution, to the helper before the base class
		// handles it.
		mHelper.onActivityResult(request, response, data);
		return super.onActivityResult(request, response, data);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	// ---------------------------------------------------------------
	// Listener
	// --------------------------------------------------
	/** Calls the given Haxe callback method on the callback handler thread. */
	private static void callback_call(final String method,
			final Object[] params) {

		// Posting moves the Haxe call onto callbackHandler's thread; any Throwable from the Haxe
		// side is printed and swallowed, so callers never see it.
		callbackHandler.post(new Runnable() {

			@Override
			public void run() {

				try {

					callback.call(method, params);

				} catch (Throwable e) {

					e.printStackTrace();

				}

			}

		});

	}

	// ---------------------------------------------------------------
	// Helpers
	// --------------------------------------------------
	private static boolean debugLog = false;

	/**
	 * Each Log_ helper writes to logcat and echoes to Haxe via onTrace only when debugLog is true;
	 * before init sets it, all logging is silent.
	 */
	private static void Log_w(String msg) {
		if (debugLog) {
			Log.w(TAG, msg);
			haxeLog("WARN: " + msg);
		}
	}

	private static void Log_d(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
			haxeLog("DEBUG: " + msg);
		}
	}

	private static void Log_e(String msg) {
		if (debugLog) {
			Log.e(TAG, msg);
			haxeLog("ERROR: " + msg);
		}
	}

	// ---------------------------------------------------------------
	// Static vars
	// --------------------------------------------------
	public final static String APP_PACKAGE = "ru.elsavan.TinyPlanets";
	/**
	 * Name of the private SharedPreferences file holding the registration ID, its app version and
	 * the enabled flag.
	 */
	private final static String APP_PACKAGE_GALVELOR_NOTIFICATIONS = APP_PACKAGE
			+ ".galvelor-notifications";
	/**
	 * Set by init; callback_call sends every onRegisteredGCM and onTrace message to this object.
	 */
	private static HaxeObject callback = null;

	private static GoogleCloudMessaging gcm = null;
	/**
	 * An empty string means no usable registration; init fills it from preferences and
	 * registerInBackground replaces it on success.
	 */
	private static String regId = null;
	static final int RC_RESOLVE = 9001;

	public final static String GCM_ICON_ID = "ic_galvelor_gcm", GCM_EVENT_PREFIX = "galvelor_gcm_event_";
	public final static int NOTIF_ID = 1;
	private static final String senderId = "YOUR_GCM_SENDER_ID";
	/**
	 * Keys inside the preferences file named by APP_PACKAGE_GALVELOR_NOTIFICATIONS.
	 */
	private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
	private static final String PROPERTY_NOTIF_ENABLED = "PROPERTY_NOTIF_ENABLED";
	private static final String PROPERTY_APP_VERSION = "PROPERTY_APP_VERSION";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public Notifications() {
		Log_d("Construct " + TAG);
	}

	/**
	 * Trace: a stored ID saved under the current version gives onRegisteredGCM(id, true) at once;
	 * otherwise a network registration starts and later reports (id, false). Any Throwable is
	 * logged and swallowed, so the Haxe caller gets no error.
	 */
	public static void init(final HaxeObject _callback, boolean _debugLog) {
		try {
			// debugLog is set before the first Log_d below, so the init messages already follow
			// the requested setting.
			debugLog = _debugLog;
			callback = _callback;
			Log_d("Init .");
			if (checkPlayServices()) {
				Log_d("playService is checked");

				gcm = GoogleCloudMessaging.getInstance(mainContext);
				regId = getRegistrationId(mainContext);

				// getRegistrationId returns an empty string rather than null, so isEmpty is enough
				// here.
				if (regId.isEmpty()) {
					registerInBackground();
				} else {
					sendRegistrationIdToBackend(true);
				}

			} else {
				Log_d("playService isn't checked");
			}
		} catch (Throwable e) {
			Log_e(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Unlike checkPlayServices, this neither logs nor separates recoverable errors; any result
	 * other than SUCCESS gives false.
	 */
	public static boolean isGooglePlayServicesAvailable() {
		return ConnectionResult.SUCCESS == GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mainContext);
	}

	public static void showNotification(String title, String message, int id) {
		try {
			// The stored flag defaults to true, so notifications show until setEnabled(false) is
			// called.
			if (!isEnabled(mainContext)) {
				Log.d(TAG, "Skip showNotification");
				return;
			}

			NotificationCompat.Builder mBuilder = notificationBuilder(
					mainContext, title, message);

			// Posting with an id that is already shown replaces that notification instead of
			// adding another.
			NotificationManager mNotificationManager = (NotificationManager) mainContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// id allows you to update the notification later on.
			mNotificationManager.notify(id, mBuilder.build());

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not consult isEnabled; the built notification travels as an extra to
	 * NotificationPublisher, which receives the broadcast when the alarm fires.
	 */
	public static void scheduleNotification(String title, String message,
			int delayMs, int id) {
		try {
			NotificationCompat.Builder mBuilder = notificationBuilder(
					mainContext, title, message);
			Intent notificationIntent = new Intent(mainContext,
					NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
					id);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,
					mBuilder.build());

			// The id is the request code, so each id has its own PendingIntent; with
			// FLAG_UPDATE_CURRENT a new call with the same id replaces that id's pending alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					mainContext, id, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The elapsed-realtime clock counts deep sleep and ignores wall-clock changes. delayMs
			// widens to long before the add; as an int its largest value, 2147483647 ms, is about
			// 24.8 days. Example: delayMs 60000 fires one minute from now.
			long futureInMillis = SystemClock.elapsedRealtime() + delayMs;
			AlarmManager alarmManager = (AlarmManager) mainContext
					.getSystemService(Context.ALARM_SERVICE);
			// The WAKEUP alarm type wakes the device if it is asleep when the time arrives.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					futureInMillis, pendingIntent);

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static NotificationCompat.Builder notificationBuilder(
			Context context, String title, String message) {
		// A null or empty title falls back to the app_title string resource, then to a fixed
		// default.
		if (TextUtils.isEmpty(title) || title.isEmpty()) {
			title = getString(context, "app_title", "TinyPlanets");
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(getIcon(context)).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentText(message);

		// Open app when clicking on the notification
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				APP_PACKAGE);
		// Request code 0 with no flags, so every notification shares one PendingIntent for the
		// launch intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		mBuilder.setContentIntent(contentIntent);
		return mBuilder;
	}

	/**
	 * getIdentifier returns 0 when the drawable named by GCM_ICON_ID is absent from the package;
	 * the app's own icon is used then.
	 */
	public static int getIcon(Context context) {
		int resId = context.getResources().getIdentifier(GCM_ICON_ID,
				"drawable", APP_PACKAGE);
		if (0 == resId)
			resId = context.getApplicationInfo().icon;

		return resId;
	}

	/**
	 * Looks the name up lowercased, so "App_Title" becomes "app_title", and returns defaultVal
	 * both when the resource is missing and when its text is empty.
	 */
	public static String getString(Context context, String resName,
			String defaultVal) {
		int resId = context.getResources().getIdentifier(
				resName.toLowerCase(), "string", APP_PACKAGE);
		if (0 == resId) {
			Log_d("ResId not found: " + resName.toLowerCase());
			return defaultVal;
		}

		String res = context.getResources().getString(resId);

		return TextUtils.isEmpty(res) ? defaultVal : res;
	}

	/**
	 * Returns an empty string for a missing ID or one saved under another app version. Example:
	 * saved version 12 with version 13 installed gives empty, which makes init register again.
	 */
	private static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log_d("Registration not found.");
			return "";
		}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log_d("App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Returns 0 if the app's own package cannot be found.
	 */
	private static int getAppVersion(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
		}
		return versionCode;
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(APP_PACKAGE_GALVELOR_NOTIFICATIONS,
				Context.MODE_PRIVATE);
	}

	public static void setEnabled(boolean isEnabled) {
		setEnabled(mainContext, isEnabled);
	}

	public static boolean isEnabled() {
		return isEnabled(mainContext);
	}

	/**
	 * commit writes synchronously, so isEnabled reads the new value as soon as this returns.
	 */
	public static void setEnabled(Context context, boolean isEnabled) {
		final SharedPreferences prefs = getGCMPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_NOTIF_ENABLED, isEnabled);

		editor.commit();
	}

	/**
	 * Defaults to true when the key was never written.
	 */
	public static boolean isEnabled(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_NOTIF_ENABLED,
				true);
	}

	// PLAY SERVICES
	// ---------------------------------------------------------------
	// --------------------------------------------------

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, log the reason and return false.
	 */
	private static boolean checkPlayServices() {
		// Only SUCCESS returns true; recoverable and unsupported results both just log and return
		// false, with no dialog shown.
		Log_d("checkPlayServices");
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mainContext);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log_e("Error: "
						+ GooglePlayServicesUtil.getErrorString(resultCode));
			} else {
				Log_d("This device is not supported.");

			}
			return false;
		}
		return true;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private static void registerInBackground() {
		Log_d("registerInBackground");
		// gcm is set only in init after the Play Services check passes, so without that this
		// returns at once.
		if (null == gcm)
			return;

		// The AsyncTask is created from callbackHandler's thread; gcm.register then blocks on the
		// worker thread.
		callbackHandler.post(new Runnable() {

			@Override
			public void run() {

				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						String msg = "";
						try {
							// regId changes only when register succeeds; on IOException it keeps
							// its previous value and nothing is stored or reported.
							regId = gcm.register(senderId);
							msg = "Device registered, registration ID=" + regId;
							// Haxe is told before the ID is saved; false marks a fresh
							// registration rather than a cached one.
							sendRegistrationIdToBackend(false);
							storeRegistrationId(mainContext, regId);
						} catch (IOException ex) {
							msg = "Error :" + ex.getMessage();
						}
						return msg;
					}

					@Override
					protected void onPostExecute(String msg) {
						// Logs either the registration message or the error text.
						Log_d(msg);
					}
				}.execute(null, null, null);

			}

		});

	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private static void storeRegistrationId(Context context, String regId) {
		// Saves the ID with the current versionCode so getRegistrationId can reject it after an
		// app update.
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log_d("Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private static void sendRegistrationIdToBackend(boolean isFromCache) {
		Log_d("sendRegistrationIdToBackend");
		// Haxe receives the current regId and whether it came from preferences.
		callback_call("onRegisteredGCM",
				new Object[] { regId, isFromCache });
	}

	/**
	 * Reached only through the Log_ helpers, so only while debugLog is on.
	 */
	private static void haxeLog(final String str) {
		callback_call("onTrace", new Object[] { str });
	}

	// ---------------------------------------------------------------
	// GooglePlayService
	// --------------------------------------------------
	public static void connect() {
		// Can run before onCreate; the helper is then created and set up here.
		Log_d("Creation GoogleApiClient");
		if (null == mHelper) {
			createGameHelper();
			mHelper.setup(null);
		}
		// A signed-in helper needs no new sign-in, so no task is started.
		if (mHelper.isSignedIn()) {
			Log_d("Connected already");
			return;
		}

		// Start the user-initiated sign-in in the background
		callbackHandler.post(new Runnable() {

			@Override
			public void run() {

				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							// Exceptions from starting sign-in are logged and swallowed; nothing
							// is reported to Haxe.
							mHelper.beginUserInitiatedSignIn();
							Log_d("Creation GoogleApiClient success");
						} catch (Throwable e) {
							Log_e("Error in create GoogleApiClient");
							e.printStackTrace();
						}
						return "Connect task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);

			}

		});
	}

	/**
	 * The guards run on the caller's thread: an empty id or no signed-in helper drops the call
	 * with only a debug log.
	 */
	public static void achievementUnlock(final String argId) {
		if (TextUtils.isEmpty(argId)) {
			Log_d("<achievementUnlock>: null argument");
			return;
		}

		if (null == mHelper || !mHelper.isSignedIn()) {
			Log_d("<achievementUnlock>: id=" + argId + ", api is not connected");
			return;
		}

		Log_d("Games.Achievements.unlock: start, argId=" + argId);
		callbackHandler.post(new Runnable() {
			public void run() {

				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							// Failures are only logged; Haxe gets no success or error callback.
							mHelper.achievementUnlock(argId);
							Log_d("Games.Achievements.unlock: finish");
						} catch (Throwable e) {
							Log_e("Error in Games.Achievements.unlock: "
									+ e.toString());
						}
						return "achievementUnlock task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);

			}
		});
	}

	/**
	 * Same guards and threading as achievementUnlock; argNumSteps goes to the helper unchanged.
	 */
	public static void achievementIncrement(final String argId,
			final int argNumSteps) {
		if (TextUtils.isEmpty(argId)) {
			Log_d("<achievementIncrement>: null argument");
			return;
		}

		if (null == mHelper || !mHelper.isSignedIn()) {
			Log_d("<achievementIncrement>: id=" + argId
					+ ", api is not connected");
			return;
		}

		Log_d("Games.Achievements.increment: start, id=" + argId
				+ ", numSteps=" + argNumSteps);
		callbackHandler.post(new Runnable() {

			public void run() {

				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							mHelper.achievementIncrement(argId, argNumSteps);
							Log_d("Games.Achievements.increment: finish");
						} catch (Throwable e) {
							Log_e("Error in Games.Achievements.increment: "
									+ e.toString());
						}
						return "achievementIncrement task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);

			}

		});
	}

	/**
	 * Same pattern: an empty event id or no sign-in drops the call.
	 */
	public static void gamesEventIncrement(final String _eventId,
			final int _incrementAmount) {
		if (TextUtils.isEmpty(_eventId)) {
			Log_d("<gamesEventIncrement>: null arguments");
			return;
		}

		if (null == mHelper || !mHelper.isSignedIn()) {
			Log_d("<eventIncrement>: id=" + _eventId + ", incrementAmount="
					+ _incrementAmount + ", api is not connected");
			return;
		}

		Log_d("Games.Events.increment: start, eventId=" + _eventId
				+ ", incrementAmount=" + _incrementAmount);
		callbackHandler.post(new Runnable() {

			public void run() {

				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							mHelper.eventIncrement(_eventId, _incrementAmount);
							Log_d("Games.Events.increment: finish");
						} catch (Throwable e) {
							Log_e("Error in Games.Events.increment: "
									+ e.toString());
						}
						return "gamesEventIncrement task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);

			}

		});
	}

	/**
	 * Dropped when category is empty or gaApi does not exist yet, that is before the first onStart
	 * or onStop.
	 */
	public static void sendGAEvent(final String _category,
			final String _action, final String _label, final float _value,
			final String _metricsJson) {
		if (TextUtils.isEmpty(_category)) {
			Log_d("<sendGAEvent>: category is null");
			return;
		}

		if (gaApi == null) {
			return;
		}

		Log_d("GoogleAnalytics send event: start, category=" + _category
				+ ", action=" + _action + ", label=" + _label + ", value="
				+ (long) _value + ", metrics=" + _metricsJson);

		callbackHandler.post(new Runnable() {

			public void run() {
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							// _value is truncated toward zero to long, so 2.9f sends 2 and -1.5f
							// sends -1.
							gaApi.sendGAEvent(_category, _action, _label,
									(long) _value, _metricsJson);
							Log_d("GoogleAnalytics send event: done");
						} catch (Throwable e) {
							Log_e("Error in GoogleAnalytics: " + e.toString());
						}
						return "sendGAEvent task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);
			}

		});

	}

	/**
	 * Returns silently when screenName is empty or gaApi is not created yet.
	 */
	public static void setGAScreenName(final String screenName) {
		if (TextUtils.isEmpty(screenName)) {
			Log_d("<setGAScreenName>: screenName is null");
			return;
		}

		if (gaApi == null) {
			return;
		}

		Log_d("GoogleAnalytics set screen name: start, category=" + screenName);

		callbackHandler.post(new Runnable() {

			public void run() {
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							gaApi.setGAScreenName(screenName);
							Log_d("GoogleAnalytics set screen name: done");
						} catch (Throwable e) {
							Log_e("Error in GoogleAnalytics: " + e.toString());
						}
						return "setGAScreenName task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);
			}

		});

	}

	/**
	 * The money amounts pass through as floats; only quantity is cast, to long, so 3.7f counts as
	 * 3.
	 */
	public static void sendGAEcommerce(final String _orderId,
			final String _affiliation, final float _revenue,
			final float _shipping, final float _tax, final String _currency,
			final String _itemName, final String _sku,
			final String _itemCategory, final float _itemPrice,
			final float _itemQuantity) {
		if (TextUtils.isEmpty(_orderId)) {
			Log_d("<sendGAEcommerce>: _orderId is null");
			return;
		}

		if (gaApi == null) {
			return;
		}

		Log_d("GoogleAnalytics send ecommerce: start, orderId=" + _orderId
				+ ", affiliation=" + _affiliation + ", revenue=" + (double) _revenue
				+ ", shipping=" + (double) _shipping + ", tax=" + (double) _tax + ", currency="
				+ _currency + ", itemName=" + _itemName + ", sku=" + _sku
				+ ", itemCategory=" + _itemCategory + ", itemPrice="
				+ (double) _itemPrice + ", itemQuantity=" + (long) _itemQuantity);

		callbackHandler.post(new Runnable() {

			public void run() {
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							gaApi.sendEcommerce(_orderId, _affiliation,
									_revenue, _shipping, _tax, _currency,
									_itemName, _sku, _itemCategory, _itemPrice,
									(long) _itemQuantity);
							Log_d("GoogleAnalytics send ecommerce: done");
						} catch (Throwable e) {
							Log_e("Error in GoogleAnalytics: " + e.toString());
						}
						return "sendGAEcommerce task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);
			}

		});
	}

	/**
	 * Same flow as sendGAEcommerce, but quantity is cast to int and brand, variant and coupon are
	 * added.
	 */
	public static void sendGAEnhancedEcommerce(final String _orderId,
			final String _affiliation, final float _revenue,
			final float _shipping, final float _tax, final String _currency,
			final String _itemName, final String _sku,
			final String _itemCategory, final float _itemPrice,
			final float _itemQuantity, final String _brandName,
			final String _variantName, final String _couponCode) {
		if (TextUtils.isEmpty(_orderId)) {
			Log_d("<sendGAEnhancedEcommerce>: _orderId is null");
			return;
		}

		if (gaApi == null) {
			return;
		}

		Log_d("GoogleAnalytics send enhanced ecommerce: start, orderId="
				+ _orderId + ", affiliation=" + _affiliation + ", revenue="
				+ (double) _revenue + ", shipping=" + (double) _shipping + ", tax=" + (double) _tax
				+ ", currency=" + _currency + ", itemName=" + _itemName
				+ ", sku=" + _sku + ", itemCategory=" + _itemCategory
				+ ", itemPrice=" + (double) _itemPrice + ", itemQuantity="
				+ (int) _itemQuantity + ", brandName=" + _brandName
				+ ", variantName=" + _variantName + ", couponCode="
				+ _couponCode);

		callbackHandler.post(new Runnable() {

			public void run() {
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						try {
							// The int cast truncates, so a quantity of 2.9f is sent as 2.
							gaApi.sendEnhancedEcommerce(_orderId, _affiliation,
									_revenue, _shipping, _tax, _currency,
									_itemName, _sku, _itemCategory, _itemPrice,
									(int) _itemQuantity, _brandName,
									_variantName, _couponCode);
							Log_d("GoogleAnalytics send enhanced ecommerce: done");
						} catch (Throwable e) {
							Log_e("Error in enhanced GoogleAnalytics: "
									+ e.toString());
						}
						return "sendGAEnhancedEcommerce task exit";
					}

					@Override
					protected void onPostExecute(String msg) {
						Log_d(msg);
					}
				}.execute(null, null, null);
			}

		});
	}
}
