/*
 * Checks the vk network in SocialAndroid: sign-in through an activity result, mapping the
 * registered VKSdk account to me and friends JSON with vk.com profile links, and the
 * group-membership query. It also covers sign-in again from the kept session, logout, a cancelled
 * sign-in, and consumePurchaseTo refusing unpaid tokens. start() launches the activity, binds game
 * as callback handler and returns the shadow that signIn() answers.
 */
package galvelor.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKSdk;
import com.vk.sdk.payments.VKIInAppBillingService;

import galvelor.Game;
import galvelor.SocialAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VkTest {
    private final Game game = new Game();

    private ShadowActivity start() {
        ShadowActivity a = shadowOf(Game.start().get());
        SocialAndroid.setCallbackHandler(game);
        return a;
    }

    private static void signIn(ShadowActivity a, int result) {
        a.receiveResult(a.getNextStartedActivityForResult().intent, result, new Intent());
        Game.idle();
    }

    private String event(String name, String json) {
        return "onEvent[vk, " + name + ", " + json + "]";
    }

    @Test
    public void loginMeFriendsGroupAndKeptSession() throws Exception {
        // sex 1 maps to f and 2 to m; the account belongs to group 5 only.
        VKSdk.registerAccount("{user:{id:7,first_name:Ann,last_name:Lee,sex:1,photo_100:p7},"
                + "friends:[{id:8,first_name:Bob,last_name:Ray,sex:2}],groups:[5]}");
        ShadowActivity a = start();
        SocialAndroid.doCmd("vk", "login", "");
        signIn(a, Activity.RESULT_OK);
        assertEquals(3, SocialAndroid.getState("vk"));
        assertEquals("{\"uid\":\"7\",\"fname\":\"Ann\",\"sname\":\"Lee\",\"imgs\":\"p7\",\"sex\":\"f\",\"ha\":\"t\","
                + "\"link\":\"https:\\/\\/vk.com\\/id7\",\"email\":\"\"}", SocialAndroid.getMeJson("vk"));
        assertEquals("[{\"uid\":\"8\",\"fname\":\"Bob\",\"sname\":\"Ray\",\"imgs\":\"\",\"sex\":\"m\",\"ha\":\"t\","
                + "\"link\":\"https:\\/\\/vk.com\\/id8\",\"email\":\"\"}]", SocialAndroid.getFriendsJson("vk"));
        assertEquals("7", SocialAndroid.getValue("vk", "userId"));
        String token = SocialAndroid.getValue("vk", "accessToken");
        assertNotNull(token);

        SocialAndroid.doCmd("vk", "vkIsGroupMember", "{\"groupId\":\"6\"}");
        Game.idle();
        // Asking about group 6, which the account is not in, reports isMember false and echoes the
        // groupId.
        assertEquals("[" + event("onConnectionChange", null) + ", " + event("onMeChange", null) + ", "
                + event("onFriendsChange", null) + ", " + event("onVkIsGroupMember", "{\"groupId\":\"6\",\"isMember\":false}")
                + "]", game.calls.toString());

        start(); // the app starts again: the kept session signs in
        SocialAndroid.doCmd("vk", "loginFromCache", "");
        Game.idle();
        assertEquals(3, SocialAndroid.getState("vk"));
        assertEquals(token, SocialAndroid.getValue("vk", "accessToken"));

        SocialAndroid.doCmd("vk", "logout", "");
        assertEquals(1, SocialAndroid.getState("vk"));
        // Logout clears state and token immediately.
        assertNull(SocialAndroid.getValue("vk", "accessToken"));
    }

    @Test
    public void signInCancelledAndNoKeptSession() {
        ShadowActivity a = start();
        SocialAndroid.doCmd("vk", "loginFromCache", "");
        Game.idle();
        SocialAndroid.doCmd("vk", "login", "");
        signIn(a, Activity.RESULT_CANCELED);
        assertEquals(1, SocialAndroid.getState("vk"));
        assertEquals("", SocialAndroid.getMeJson("vk"));
        String change = event("onConnectionChange", null);
        // loginFromCache with nothing kept and the cancelled sign-in each report one connection
        // change, and me stays "".
        assertEquals("[" + change + ", " + change + "]", game.calls.toString());
    }

    @Test
    public void consumePurchaseToRefusesAnUnpaidToken() {
        start();
        SocialAndroid.setDebug(true);
        VKIInAppBillingService.markPaid("paid");
        SocialAndroid.consumePurchaseTo("paid");
        SocialAndroid.consumePurchaseTo("unpaid");
        Game.idle();
        // Only the unpaid token traces an IllegalArgumentException; consuming the paid one traces
        // nothing even in debug mode.
        assertEquals("[onTrace[<consumePurchaseTo>: java.lang.IllegalArgumentException: purchase token not paid: unpaid]]",
                game.calls.toString());
    }
}
