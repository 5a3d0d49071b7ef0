/*
 * Drives the fb network through SocialAndroid's static commands and getters, with a Session
 * account registered before the activity starts and callbacks collected in game.calls. login()
 * sends the login command, checks state 2 while the sign-in activity is pending, then answers it.
 * The tests cover the profile mapping, logout, app requests, stream, score and App Events logging.
 */
package galvelor.social;

import static galvelor.SocialAndroid.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import galvelor.Game;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/**
	 * Callback expected on every sign-in result and on logout.
	 */
	static final String CONN = "onEvent[fb, onConnectionChange, null]";
	Game game = new Game();
	ShadowActivity act;

	@Before
	public void setUp() throws Exception {
		// The account: the user, one friend, and one invitable entry with a picture.
		Session.registerAccount(new JSONObject("{id:'7',name:'Ann Marie Lee',gender:'female',email:'a@b.c'}"),
				new JSONArray("[{id:'8',name:'Bob',gender:'male'}]"),
				new JSONArray("[{id:'inv9',name:'Cy Do',picture:{data:{url:'http://p/9'}}}]"));
		act = shadowOf(Game.start().get());
		setCallbackHandler(game);
	}

	void login(int result) {
		doCmd("fb", "login", "");
		Game.idle();
		// State 2 while sign-in is pending; the assertions below show 1 for signed out and 3 for
		// signed in.
		assertEquals(2, getState("fb"));
		act.receiveResult(act.getNextStartedActivityForResult().intent, result, null);
		Game.idle();
	}

	@Test
	public void loginLogout() throws Exception {
		login(Activity.RESULT_CANCELED);
		assertEquals(1, getState("fb"));
		// A cancelled sign-in returns to state 1 and reports one connection change.
		assertEquals(Arrays.asList(CONN), game.calls);
		login(Activity.RESULT_OK);
		assertEquals(3, getState("fb"));
		// A successful sign-in reports connection, then me, then friends.
		assertEquals(Arrays.asList(CONN, CONN, "onEvent[fb, onMeChange, null]", "onEvent[fb, onFriendsChange, null]"), game.calls);
		JSONObject me = new JSONObject(getMeJson("fb"));
		// From a three-word name fname takes the first word and sname the last; female gives sex
		// f, and the user has ha t.
		assertEquals("7 Ann Lee f t a@b.c", me.get("uid") + " " + me.get("fname") + " " + me.get("sname") + " "
				+ me.get("sex") + " " + me.get("ha") + " " + me.get("email"));
		JSONArray fr = new JSONArray(getFriendsJson("fb"));
		assertEquals("8 t m", fr.getJSONObject(0).get("uid") + " " + fr.getJSONObject(0).get("ha") + " " + fr.getJSONObject(0).get("sex"));
		// The friend has ha t and sex m; the invitable entry follows the friends with ha f and its
		// picture url in imgs.
		assertEquals("inv9 f http://p/9", fr.getJSONObject(1).get("uid") + " " + fr.getJSONObject(1).get("ha") + " " + fr.getJSONObject(1).get("imgs"));
		assertEquals("7", getValue("fb", "userId"));
		assertEquals("YOUR_FACEBOOK_APP_ID", getValue("fb", "appId"));
		// accessToken is appId and userId joined by |.
		assertEquals("YOUR_FACEBOOK_APP_ID|7", getValue("fb", "accessToken"));
		doCmd("fb", "logout", "");
		Game.idle();
		assertEquals(1, getState("fb"));
		assertEquals(CONN, game.calls.get(4));
		assertEquals("", getMeJson("fb"));
		// Logout adds a fifth call, the connection change, and clears me to "" and the token to
		// null.
		assertNull(getValue("fb", "accessToken"));
	}

	@Test
	public void requestStreamScore() {
		login(Activity.RESULT_OK);
		setDebug(true);
		doCmd("fb", "fbAppSendRequest", "{notificationText:'hi'}");
		// Without ids the command traces a JSONException and opens no dialog.
		assertNull(WebDialog.shown);
		doCmd("fb", "fbAppSendRequest", "{notificationText:'hi',ids:'8,10'}");
		Game.idle();
		WebDialog first = WebDialog.shown;
		doCmd("fb", "fbAppSendRequest", "{notificationText:'hi',ids:'8'}");
		// Cancelling the dialog for ids 8 is what yields the success false event.
		WebDialog.shown.cancel();
		doCmd("fb", "fbAppStream", "{notificationText:'t',attachment:'a.png'}");
		doCmd("fb", "fbAppPublishScore", "{score:'10'}");
		Game.idle();
		// WebDialog.shown was replaced by a later dialog after the first request.
		assertNotSame(first, WebDialog.shown);
		String calls = game.calls.toString();
		assertTrue(calls.contains("onTrace[<doCmd>: ERROR:org.json.JSONException: No value for ids]"));
		assertTrue(calls.contains("onEvent[fb, onFbSendNotif, {\"success\":true,\"uids\":\"8,10\"}]"));
		assertTrue(calls.contains("onEvent[fb, onFbSendNotif, {\"success\":false}]"));
		assertTrue(calls.contains("onTrace[<fbAppStream>: Post sent]"));
		// Publishing a score without the needed permission only traces a warning.
		assertTrue(calls.contains("onTrace[<postScore>: WARN: haven't perms]"));
	}

	@Test
	public void logEvents() {
		login(Activity.RESULT_OK);
		setDebug(true);
		for (String e : new String[] { "{eventName:'completedTutorial'}", "{eventName:'achievedLevel',level:'5'}",
				"{eventName:'unlockedAchievement',description:'d'}",
				"{eventName:'logPurchase',contentId:'gem',amount:0.99,currency:'USD'}",
				"{eventName:'customEvent',eventId:'boss'}", "{eventName:'dance'}",
				"{eventName:'logPurchase',contentId:'gem',amount:1,currency:'XYZW'}" }) {
			logEvent(e);
		}
		Game.idle();
		// Known names map to fb_mobile events with fb_ parameters, customEvent logs under its
		// eventId, and a purchase logs amount and currency. The activateApp entry comes before
		// them. The unknown name and the currency XYZW log nothing and are traced instead.
		assertEquals(Arrays.asList("activateApp YOUR_FACEBOOK_APP_ID", "fb_mobile_tutorial_completion {}",
				"fb_mobile_level_achieved {fb_level=5}", "fb_mobile_achievement_unlocked {fb_description=d}",
				"logPurchase 0.99 USD {fb_content_id=gem}", "boss {}"), AppEventsLogger.logged);
		String calls = game.calls.toString();
		assertTrue(calls.contains("onTrace[<fblogEvent>: Unknown eventName: dance]"));
		assertTrue(calls.contains("onTrace[<fblogEvent>: ERROR:java.lang.IllegalArgumentException"));
	}
}
