/*
 * Checks that the Notifications analytics calls become Google Analytics hits. Each test calls a
 * Notifications method, then sent(i) reads the hits recorded on one tracker of the GoogleAnalytics
 * instance and prints them as key-sorted maps, one per line. Every expected string begins with
 * START, the screen-view hit a tracker already holds before the test's own calls.
 */
package galvelor.notifications;

import static org.junit.Assert.*;

import com.google.android.gms.analytics.GoogleAnalytics;

import galvelor.Game;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.elsavan.TinyPlanets.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * First line every tracker shows: the screenview for MainActivity, in the form sent() prints
     * it.
     */
    static final String START = "{&cd=ru.elsavan.TinyPlanets.MainActivity, &t=screenview}\n";
    GoogleAnalytics ga;

    @Before
    public void start() {
        // Runs AsyncTask work inline on the calling thread instead of queuing it, so such work is
        // done before the assertions read results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ga = GoogleAnalytics.getInstance(Game.start().get());
    }

    /** The hits of the i-th tracker, keys sorted, one a line. */
    String sent(int i) {
        Game.idle();
        String s = "";
        // TreeMap sorts the keys, so each line has a fixed order, e.g. {&cd=menu, &t=screenview}.
        for (Map<String, String> hit : ga.trackers.get(i).hits)
            s += new TreeMap<String, String>(hit) + "\n";
        // The tracking id is removed together with its leading ", ", so the expected strings leave
        // it out and keep their separators intact.
        return s.replace(", &tid=UA-XXXXXXXX-X", "");
    }

    @Test
    public void sendGAEvent() {
        // 2.9f arrives as &ev=2, so the value is cut to a whole number, not rounded; each cm key
        // in the JSON becomes a float metric such as &cm1=3.0.
        Notifications.sendGAEvent("game", "win", "lvl", 2.9f, "{\"cm1\":3,\"cm3\":5,\"cm5\":1}");
        // cm2 holds the non-numeric "x" and is missing from the expected hit while cm1 and cm3
        // remain; the null label sends no &el.
        Notifications.sendGAEvent("game", "lose", null, 0, "{\"cm1\":4,\"cm2\":\"x\",\"cm3\":6}");
        // An empty category sends no hit: only two events are expected from three calls.
        Notifications.sendGAEvent("", "lose", "lvl", 1, null);
        assertEquals(START + "{&cm1=3.0, &cm3=5.0, &ea=win, &ec=game, &el=lvl, &ev=2, &t=event}\n"
                + "{&cm1=4.0, &ea=lose, &ec=game, &ev=0, &t=event}\n", sent(0));
    }

    @Test
    public void setGAScreenName() {
        Notifications.setGAScreenName("menu");
        assertEquals(START + "{&cd=menu, &t=screenview}\n", sent(0));
    }

    @Test
    public void sendGAEcommerce() {
        Notifications.sendGAEcommerce("o1", "shop", 2.5f, 0.5f, 0.25f, "EUR", "gem", "sku1", "gems", 1.25f, 2.7f);
        // A transaction hit and an item hit share &ti=o1 and &cu=EUR; quantity 2.7f is sent as
        // &iq=2.
        assertEquals(START + "{&cu=EUR, &t=transaction, &ta=shop, &ti=o1, &tr=2.5, &ts=0.5, &tt=0.25}\n"
                + "{&cu=EUR, &ic=sku1, &in=gem, &ip=1.25, &iq=2, &iv=gems, &t=item, &ti=o1}\n", sent(0));
    }

    @Test
    public void sendGAEnhancedEcommerce() {
        Notifications.sendGAEnhancedEcommerce("o2", "shop", 2.5f, 0.5f, 0.25f, "USD", "gem", "sku1", "gems",
                1.25f, 3.5f, "br", "va", "cp");
        Notifications.setGAScreenName("menu");
        // Enhanced ecommerce goes out as one screenview named transaction, carrying &pa=purchase
        // and the product as pr1 fields, with 3.5f shown as &pr1qt=3. The later menu screenview
        // still carries &cu=USD, while the product fields are gone.
        assertEquals(START + "{&cd=transaction, &cu=USD, &pa=purchase, &pr1br=br, &pr1ca=gems, &pr1cc=cp, &pr1id=sku1,"
                + " &pr1nm=gem, &pr1pr=1.25, &pr1qt=3, &pr1va=va, &t=screenview, &ta=shop, &tcc=cp, &ti=o2,"
                + " &tr=2.5, &ts=0.5, &tt=0.25}\n{&cd=menu, &cu=USD, &t=screenview}\n", sent(0));
    }

    @Test
    public void callsBeforeOnStartSendNothing() throws Exception {
        Field gaApi = Notifications.class.getDeclaredField("gaApi");
        gaApi.setAccessible(true);
        // Sets the private static gaApi to null by reflection, giving the state before any
        // activity's onStart has run.
        gaApi.set(null, null);
        // Only create() runs, so this second activity has not reached onStart yet.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        Notifications.sendGAEvent("game", "win", "lvl", 1, null);
        Notifications.setGAScreenName("menu");
        Notifications.sendGAEcommerce("o1", "shop", 1, 0, 0, "EUR", "gem", "sku1", "gems", 1, 1);
        Notifications.sendGAEnhancedEcommerce("o2", "shop", 1, 0, 0, "USD", "gem", "sku1", "gems", 1, 1, "b", "v", "c");
        // None of the four calls adds anything past START on tracker 0.
        assertEquals(START, sent(0));
        c.start();
        // After start() a second tracker exists that holds only its own START, so the earlier
        // calls were dropped, not queued.
        assertEquals(START, sent(1));
    }
}
