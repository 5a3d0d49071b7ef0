/*
 * Checks the ok network in SocialAndroid: sign-in through an activity result, mapping the
 * registered Odnoklassniki account to me and friends JSON, the install-source command, and
 * restoring a kept token after a restart. It also covers a cancelled sign-in and logout. start()
 * launches the activity and binds game as callback handler again; answer() replies to the pending
 * activity for result.
 */
package galvelor.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import galvelor.Game;
import galvelor.SocialAndroid;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.ok.android.sdk.Odnoklassniki;

@RunWith(RobolectricTestRunner.class)
public class OkTest {
    private final Game game = new Game();
    private ShadowActivity activity;

    private void start() {
        activity = shadowOf(Game.start().get());
        SocialAndroid.setCallbackHandler(game);
    }

    private void answer(int result) {
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, result, null);
        Game.idle();
    }

    private static String event(String name, String json) {
        return "onEvent[ok, " + name + ", " + json + "]";
    }

    @Test
    public void loginLoadsMeFriendsInstallSourceThenFromCache() throws Exception {
        SocialAndroid.putParam("okAppId", "512");
        // The same 512 goes to okAppId and to registerAccount; the 7 comes back as resultCode from
        // okGetInstallSource.
        Odnoklassniki.registerAccount("512", 7, new JSONObject(
                "{uid:'1',first_name:'Ann',last_name:'Lee',gender:'female',pic128x128:'p1',url_profile:'l1'}"),
                new JSONObject("{uid:'2',first_name:'Bob',gender:'male',app_installed:true}"));
        start();
        SocialAndroid.doCmd("ok", "login", "");
        answer(Activity.RESULT_OK);
        assertEquals(3, SocialAndroid.getState("ok"));
        // Missing fields become ""; female gives sex f, pic128x128 fills imgs and url_profile
        // fills link, and the user has ha t.
        assertEquals("{\"uid\":\"1\",\"fname\":\"Ann\",\"sname\":\"Lee\",\"imgs\":\"p1\",\"sex\":\"f\",\"ha\":\"t\","
                + "\"link\":\"l1\",\"email\":\"\"}", SocialAndroid.getMeJson("ok"));
        // The friend has no last name or picture, so those are ""; app_installed true gives ha t.
        assertEquals("[{\"uid\":\"2\",\"fname\":\"Bob\",\"sname\":\"\",\"imgs\":\"\",\"sex\":\"m\",\"ha\":\"t\","
                + "\"link\":\"\",\"email\":\"\"}]", SocialAndroid.getFriendsJson("ok"));
        assertEquals("1", SocialAndroid.getValue("ok", "userId"));
        String token = SocialAndroid.getValue("ok", "accessToken");
        assertNotNull(token);
        SocialAndroid.doCmd("ok", "okGetInstallSource", "");
        Game.idle();
        assertEquals(Arrays.asList(event("onConnectionChange", null), event("onMeChange", null),
                event("onFriendsChange", null), event("onOkGetInstallSource", "{\"resultCode\":7}")), game.calls);

        start();
        SocialAndroid.doCmd("ok", "loginFromCache", "");
        Game.idle();
        assertEquals(3, SocialAndroid.getState("ok"));
        // After a second start, loginFromCache signs in without any activity result and restores
        // the same token.
        assertEquals(token, SocialAndroid.getValue("ok", "accessToken"));
    }

    @Test
    public void nothingKeptCancelledAndLogout() throws Exception {
        Odnoklassniki.registerAccount("512", 0, new JSONObject("{uid:'1'}"));
        start();
        SocialAndroid.doCmd("ok", "loginFromCache", "");
        Game.idle();
        // With nothing kept, loginFromCache leaves state 1 and reports one connection change.
        assertEquals(1, SocialAndroid.getState("ok"));
        SocialAndroid.doCmd("ok", "login", "");
        answer(Activity.RESULT_CANCELED);
        assertEquals(1, SocialAndroid.getState("ok"));
        // The cancel reports a second connection change.
        assertEquals(Arrays.asList(event("onConnectionChange", null), event("onConnectionChange", null)), game.calls);

        SocialAndroid.doCmd("ok", "login", "");
        answer(Activity.RESULT_OK);
        SocialAndroid.doCmd("ok", "logout", "");
        assertEquals(1, SocialAndroid.getState("ok"));
        assertEquals("", SocialAndroid.getMeJson("ok"));
        // Checked right after logout: state 1, me "" and no token.
        assertNull(SocialAndroid.getValue("ok", "accessToken"));
    }
}
