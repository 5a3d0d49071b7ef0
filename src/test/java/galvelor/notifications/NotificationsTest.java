/*
 * Checks Notifications: GCM registration and its cache, the Play Services check, local
 * notifications shown directly or by alarm, and push broadcasts turned into one notification. What
 * counts as available is controlled by installing packages into Robolectric's shadow
 * PackageManager. game.calls holds the registration callbacks that init reports to the Game it is
 * given.
 */
package galvelor.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import galvelor.Game;
import galvelor.notifications.helpers.GcmIntentService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Game game = new Game();
    private Application app;

    @Before
    public void start() {
        Game.start();
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Adds a package with the given version code to the shadow package manager. The registration
     * test uses it to give the app's own package version 2.
     */
    private void install(String pkg, int version) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private void init() {
        Notifications.init(game, false);
        Game.idle();
    }

    /**
     * Returns "title|text" of the notification posted under this id, or null when none was posted.
     */
    private String shown(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        return n == null ? null : shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText();
    }

    @Test
    public void registersWithGcmThenUsesTheCacheUntilAnUpdate() {
        install("com.google.android.gms", 1);
        init();
        init();
        install("ru.elsavan.TinyPlanets", 2);
        init();
        String id = "onRegisteredGCM[gcm:ru.elsavan.TinyPlanets:YOUR_GCM_SENDER_ID, ";
        // The first init registers (false), the second is served from the cache (true), and once
        // the app's version code becomes 2 the third registers again (false).
        assertEquals(Arrays.asList(id + "false]", id + "true]", id + "false]"), game.calls);
    }

    @Test
    public void withoutPlayServicesNothingRegisters() {
        // Without the com.google.android.gms package the check fails and init reports nothing;
        // installing that package makes the check pass.
        assertFalse(Notifications.isGooglePlayServicesAvailable());
        init();
        assertEquals("[]", game.calls.toString());
        install("com.google.android.gms", 1);
        assertTrue(Notifications.isGooglePlayServicesAvailable());
    }

    @Test
    public void showsNotificationsOnlyWhenEnabled() {
        Notifications.showNotification("", "Hello", 5);
        // The empty title is replaced by the default title seen in the expected text.
        assertEquals("TinyPlanets|Hello", shown(5));
        Notifications.setEnabled(false);
        assertFalse(Notifications.isEnabled());
        Notifications.showNotification("Hi", "there", 6);
        // Once disabled, showNotification posts nothing under id 6.
        assertNull(shown(6));
    }

    @Test
    public void scheduledNotificationIsPostedByTheAlarm() {
        Notifications.scheduleNotification("Later", "Come back", 60000, 7);
        Notifications.scheduleNotification("Soon", "Play", 30000, 8);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertNull(shown(7));
        // Each scheduleNotification adds one alarm, and nothing is shown before it fires.
        assertEquals(2, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // get(0) is taken twice and both notifications appear, so a fired alarm leaves the
        // scheduled list and the second get(0) is the other alarm.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        Game.idle();
        assertEquals("Later|Come back", shown(7));
        assertEquals("Soon|Play", shown(8));
    }

    /**
     * Sends a GCM RECEIVE broadcast with one extra, takes the service the receiver started, runs
     * GcmIntentService on that intent, and returns what is shown under id 1.
     */
    private String push(String key, String value) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("ru.elsavan.TinyPlanets").putExtra(key, value));
        Game.idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        return shown(1);
    }

    @Test
    public void pushesBecomeOneNotification() {
        String win = "TinyPlanets|Your planet has won!";
        assertEquals("TinyPlanets|Hi", push("text", "Hi"));
        assertEquals(win, push("event", "win"));
        // A "message" extra is shown the same way as "text".
        assertEquals("TinyPlanets|M", push("message", "M"));
        // A list collapses into one notification: with lose and win events the win text wins.
        assertEquals(win, push("list", "[{event:'lose'},{event:'win'},{event:'win'}]"));
        // An entry with its own title and text is shown even when win events surround it.
        assertEquals("A|B", push("list", "[{event:'win'},{title:'A',text:'B'},{event:'win'}]"));
    }
}
