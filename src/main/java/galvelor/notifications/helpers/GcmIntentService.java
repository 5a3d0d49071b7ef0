/*
 * Handles incoming push-message intents on the IntentService worker thread, turns their extras
 * into at most one notification, and then releases the wake lock. Send-error and deleted-message
 * types are only logged. A normal message either carries a JSON "list" array, which is reduced to
 * one title and text, or goes straight to processMsg. Every notification is posted under one fixed
 * id, so a new one replaces the previous one. Any throwable is printed and swallowed, so the
 * wake-lock release after the try block still runs.
 */
package galvelor.notifications.helpers;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import galvelor.notifications.Notifications;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    public static final String PARAM_EVENT = "event";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TEXT = "text";
    public static final String TAG = "galvelor-notifications";
    /**
     * Because this id never changes, each notification from this service replaces the one before
     * it instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public GcmIntentService() {
        // IntentService needs a no-argument constructor; the string only names its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // An intent with no extras gives a null Bundle, and the resulting exception is caught
            // below, so nothing is shown.
            if (!extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Log.w(TAG, "Send error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.w(TAG, "Deleted messages on server: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.d(TAG, "Received: " + extras.toString());
                    // Each list element is either an event node, whose texts are collected, or a
                    // text node, which supplies the whole notification.
                    if (extras.containsKey("list")) {
                        String listStr = extras.getString("list");
                        JSONArray list = new JSONArray(listStr);
                        int len = list.length();
                        if (len > 0) {
                            String title = Notifications.getString(this, "app_title", "TinyPlanets");
                            String text = "";
                            // Repeated events count once: for
                            // [{"event":"a"},{"event":"a"},{"event":"b"}] the text is text(a), a
                            // newline, then text(b).
                            Set<String> events = new HashSet<String>();
                            for (int i = 0; i < len; i++) {
                                JSONObject node = list.getJSONObject(i);
                                if (node.has(PARAM_EVENT)) {
                                    String event = node.getString(PARAM_EVENT);
                                    if (!events.contains(event)) {
                                        events.add(event);
                                        String eventText = Notifications.getString(this, Notifications.GCM_EVENT_PREFIX + event, "");
                                        // Events with no localized string add nothing. If none
                                        // match, nothing is shown.
                                        if (!eventText.isEmpty()) {
                                            text += (text.isEmpty() ? "" : '\n') + eventText;
                                        }
                                    }
                                } else if (node.has(PARAM_TEXT)) {
                                    // A node without "title" keeps the default title.
                                    title = node.optString(PARAM_TITLE, title);
                                    text = node.getString(PARAM_TEXT);
                                    break;
                                }
                            }
                            // An empty result, for example from an empty text field, posts
                            // nothing.
                            if (!text.isEmpty()) {
                                Bundle bundle = new Bundle();
                                bundle.putString(PARAM_TEXT, text);
                                bundle.putString(PARAM_TITLE, title);
                                processMsg(bundle);
                            }
                        }
                    } else {
                        // Extras without "list" are read directly by processMsg.
                        processMsg(extras);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Reads keys in priority order: "text", then "event", then "message". The title falls back to
     * the app_title string whenever "title" is absent.
     */
    private void processMsg(Bundle extras) {
        if (!extras.isEmpty()) {
            Log.d(TAG, "processMsg: " + extras.toString());
            String defaultTitle = Notifications.getString(this, "app_title", "TinyPlanets");
            if (extras.containsKey(PARAM_TEXT)) {
                String title = extras.getString(PARAM_TITLE, defaultTitle);
                String text = extras.getString(PARAM_TEXT);
                showNotification(NOTIFICATION_ID, title, text);
            } else if (extras.containsKey(PARAM_EVENT)) {
                String event = extras.getString(PARAM_EVENT);
                String title = extras.getString(PARAM_TITLE, defaultTitle);
                // An event with no matching localized string yields "" and shows nothing.
                String text = Notifications.getString(this, Notifications.GCM_EVENT_PREFIX + event, "");
                if (!text.isEmpty()) {
                    showNotification(NOTIFICATION_ID, title, text);
                }
            } else if (extras.containsKey("message")) {
                String title = defaultTitle;
                String text = extras.getString("message");
                showNotification(NOTIFICATION_ID, title, text);
            }
        }
    }

    private void showNotification(int notifId, String title, String text) {
        // Notifications switched off in the app are dropped here, after all parsing is done.
        if (!Notifications.isEnabled(this)) {
            Log.d(TAG, "Skip showNotification");
            return;
        }
        NotificationCompat.Builder mBuilder = Notifications.notificationBuilder(this, title, text);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifId, mBuilder.build());
    }
}
