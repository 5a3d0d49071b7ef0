/*
 * Checks the drg network in SocialAndroid, backed by ZentabexApi. Sign-in needs the
 * ZentabexApi.APP_PACKAGE app installed and then an activity result. The account maps to me and
 * friends JSON, and zentabexPayment reports success only for a paid id. loginFromCache restores
 * the session after a restart, and logout clears it.
 */
package galvelor.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import galvelor.Game;
import galvelor.SocialAndroid;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import zentabex.lv.api.ZentabexApi;

@RunWith(RobolectricTestRunner.class)
public class ZentabexTest {
    private final Game game = new Game();
    private Activity activity;

    private void start() {
        activity = Game.start().get();
        SocialAndroid.setCallbackHandler(game);
    }

    /**
     * Installs the app sign-in depends on; each test repeats it after every start().
     */
    private void installApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = ZentabexApi.APP_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    private void answer(int result) {
        ShadowActivity a = shadowOf(activity);
        a.receiveResult(a.getNextStartedActivityForResult().intent, result, null);
        Game.idle();
    }

    private static String event(String name, String json) {
        return "onEvent[drg, " + name + ", " + json + "]";
    }

    @Test
    public void loginFriendsPaidPaymentCacheLogout() throws Exception {
        ZentabexApi.registerAccount(new JSONObject(
                "{id:'1',name:'Ann',surname:'Lee',sex:'female',avatar:'a1',link:'l1'}"),
                new JSONObject("{id:'2',name:'Bob',sex:'male'}"));
        // Payment 5 is paid; 6 and 7 are not.
        ZentabexApi.markPaid(5);
        start();
        installApp();
        SocialAndroid.doCmd("drg", "login", "");
        answer(Activity.RESULT_OK);
        assertEquals(3, SocialAndroid.getState("drg"));
        assertEquals("1", SocialAndroid.getValue("drg", "userId"));
        String accessToken = SocialAndroid.getValue("drg", "accessToken");
        assertNotNull(accessToken);
        assertEquals("{\"uid\":\"1\",\"fname\":\"Ann\",\"sname\":\"Lee\",\"imgs\":\"a1\",\"sex\":\"f\",\"ha\":\"t\","
                + "\"link\":\"l1\",\"email\":\"\"}", SocialAndroid.getMeJson("drg"));
        // The friend has no surname, avatar or link, so those are "", and ha is f.
        assertEquals("[{\"uid\":\"2\",\"fname\":\"Bob\",\"sname\":\"\",\"imgs\":\"\",\"sex\":\"m\",\"ha\":\"f\","
                + "\"link\":\"\",\"email\":\"\"}]", SocialAndroid.getFriendsJson("drg"));
        SocialAndroid.doCmd("drg", "zentabexPayment", "{\"paymentId\":5}");
        answer(Activity.RESULT_OK);
        assertEquals(Arrays.asList(event("onConnectionChange", null), event("onMeChange", null),
                event("onFriendsChange", null),
                event("onZentabexPaymentSuccess", "{\"paymentId\":5,\"transactionId\":1}")), game.calls);

        start();
        installApp();
        SocialAndroid.doCmd("drg", "loginFromCache", "");
        Game.idle();
        assertEquals(3, SocialAndroid.getState("drg"));
        assertEquals("1", SocialAndroid.getValue("drg", "userId"));
        // After a restart, loginFromCache restores userId and the same token without an activity
        // result.
        assertEquals(accessToken, SocialAndroid.getValue("drg", "accessToken"));
        SocialAndroid.doCmd("drg", "logout", "");
        assertEquals(1, SocialAndroid.getState("drg"));
        assertNull(SocialAndroid.getValue("drg", "userId"));
        assertNull(SocialAndroid.getValue("drg", "accessToken"));
        // Logout clears userId, token and me at once.
        assertEquals("", SocialAndroid.getMeJson("drg"));
    }

    @Test
    public void noAppSignInErrorCancelledAndUnpaidPayments() throws Exception {
        ZentabexApi.registerAccount(new JSONObject("{id:'1'}"));
        start();
        SocialAndroid.doCmd("drg", "login", "");
        Game.idle();
        // Without the app installed, login opens no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        installApp();
        SocialAndroid.doCmd("drg", "login", "");
        answer(Activity.RESULT_CANCELED);
        assertEquals(1, SocialAndroid.getState("drg"));
        // Two connection changes come from the sign-in without the app and the cancelled one.
        assertEquals(Arrays.asList(event("onConnectionChange", null), event("onConnectionChange", null)), game.calls);

        SocialAndroid.doCmd("drg", "login", "");
        answer(Activity.RESULT_OK);
        SocialAndroid.setDebug(true);
        SocialAndroid.doCmd("drg", "zentabexPayment", "{\"paymentId\":6}");
        answer(Activity.RESULT_CANCELED);
        SocialAndroid.doCmd("drg", "zentabexPayment", "{\"paymentId\":7}");
        answer(Activity.RESULT_OK);
        assertTrue(game.calls.contains("onTrace[<zentabexPayment>: canceled, paymentId=6]"));
        assertTrue(game.calls.contains("onTrace[<zentabexPayment>: not paid, transactionId=1]"));
        // Cancelled payment 6 is traced with its paymentId, and payment 7 returns OK but unpaid,
        // traced with transactionId 1; neither reports success.
        assertFalse(game.calls.toString().contains("onZentabexPaymentSuccess"));
    }
}
