/*
 * Exercises UtilsExtension's static calls against Robolectric shadows: the toast length chosen by
 * a boolean, the vibration time, the market intent and its toast fallback, restartApp's alarm and
 * exit, the version string, and the logged key hash and meta-data. Each check reads back what the
 * shadow recorded rather than what the method returns.
 */
package galvelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Vibrator;
import android.util.Base64;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.elsavan.TinyPlanets.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsExtensionTest {
    /**
     * JUnit builds a new instance per test, so each test gets a freshly reset MainActivity.
     */
    private final MainActivity activity = Game.start().get();

    @Test
    public void showToastTrueIsShortFalseIsLong() {
        UtilsExtension.showToast("hi", true);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        UtilsExtension.showToast("bye", false);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("bye", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateForTheGivenMilliseconds() {
        UtilsExtension.vibrate(300);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void marketOpenViewsThisAppOrToastsWithoutMarket() {
        UtilsExtension.marketOpen();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=ru.elsavan.TinyPlanets", intent.getDataString());

        // Makes startActivity throw for intents that no activity resolves, so marketOpen takes its
        // toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        UtilsExtension.marketOpen();
        // The expected text starts with a space, exactly as marketOpen shows it.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAppSetsAnAlarmForTheMainActivityThenExits() {
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM keeps running; the empty
        // checkPermission allows every other action, restoring the previous manager included.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        long now = System.currentTimeMillis();
        try {
            UtilsExtension.restartApp();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must fire about 500 ms after the call, allowing up to 100 ms either way.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 500) < 100);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void getVersionReadsTheManifest() {
        // Expected as package name, version name and version code joined by colons.
        assertEquals("ru.elsavan.TinyPlanets:1.0.0:1", UtilsExtension.getVersion());
    }

    @Test
    public void printHashesLogsKeyHashAndMetaData() throws Exception {
        Signature sig = new Signature("30820122300d06092a");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { sig };
        UtilsExtension.printHashes();
        // The expected hash is the SHA digest of the signature bytes in Base64 DEFAULT form, which
        // ends with a newline.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(sig.toByteArray()), Base64.DEFAULT);
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galvelor-utils")) {
            logged.append(item.msg).append('|');
        }
        // Logged messages are joined with "|" in order: the key hash, then the two meta-data
        // entries with their values.
        assertEquals("KeyHash: " + hash + "|com.google.android.gms.version: 7571000|"
                + "com.google.android.gms.games.APP_ID: YOUR_GAMES_APP_ID|", logged.toString());
    }
}
