/*
 * Test support: a HaxeObject that records the calls it gets, a start that empties static state of
 * SocialAndroid and Notifications through reflection before building MainActivity, and idle to run
 * work queued on the main looper. Tests read calls to check what the extensions told the game.
 */
package galvelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import galvelor.notifications.Notifications;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.haxe.lime.HaxeObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.elsavan.TinyPlanets.MainActivity;

/**
 * The Haxe game's side in tests: records each call it receives as "name[arg, ...]".
 */
public class Game extends HaxeObject {
    public final List<String> calls = new ArrayList<String>();

    @Override
    public Object call(String function, Object[] args) {
        // For example call("onLogin", new Object[] {"fb"}) records "onLogin[fb]".
        calls.add(function + Arrays.toString(args));
        return null;
    }

    /** Clears the extensions' statics left by an earlier test, then starts MainActivity. */
    public static ActivityController<MainActivity> start() {
        try {
            ((Map<?, ?>) field(SocialAndroid.class, "networks").get(null)).clear();
            field(SocialAndroid.class, "isVkUser").set(null, false);
            SocialAndroid.DEBUG = false;
            // Each named static must exist and accept null; a renamed field throws
            // NoSuchFieldException, rethrown below as a RuntimeException.
            for (String name : new String[] { "mHelper", "gaApi", "gcm", "regId", "callback" }) {
                field(Notifications.class, name).set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // setup drives the activity through create, start and resume, so the extensions start as
        // they would in the app.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void idle() {
        // Runs everything posted to the main looper so far, such as work the extensions post
        // during start or a sign-in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // Needed because the reset fields are not public.
        f.setAccessible(true);
        return f;
    }
}
