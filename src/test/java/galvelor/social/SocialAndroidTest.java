/*
 * Covers what SocialAndroid does for every network: tracing commands only in debug mode and only
 * to the latest handler, an unknown network code, and activity lifecycle steps forwarded to the fb
 * App Events log.
 */
package galvelor.social;

import static galvelor.SocialAndroid.*;
import static org.junit.Assert.*;

import com.facebook.AppEventsLogger;
import com.facebook.Session;

import galvelor.Game;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SocialAndroidTest {
	Game game = new Game();

	@Test
	public void tracesOnlyWithDebug() {
		Game.start();
		setCallbackHandler(game);
		putParam("key", "value");
		doCmd("fb", "fbAppPublishScore", "{score:'1'}");
		Game.idle();
		// Without setDebug(true) the command traces nothing.
		assertEquals(Arrays.asList(), game.calls);
		setDebug(true);
		Game other = new Game();
		setCallbackHandler(other);
		doCmd("fb", "fbAppPublishScore", "{score:'2'}");
		Game.idle();
		assertEquals(Arrays.asList(), game.calls);
		// Traces reach only the handler set last; the trace names the network, the command and the
		// raw argument JSON.
		assertEquals("onTrace[snCode: fb cmd: fbAppPublishScore argumentsJson: {score:'2'}]", other.calls.get(0));
	}

	@Test
	public void unknownSnCode() {
		Game.start();
		setCallbackHandler(game);
		doCmd("xx", "logout", "");
		doCmd("xx", "login", "");
		Game.idle();
		assertEquals(Arrays.asList("onEvent[xx, onConnectionChange, null]"), game.calls);
		assertEquals(0, getState("xx"));
		// Code xx gives a single connection change for the two commands, state 0 and a null me
		// JSON, where a known signed-out network gives "".
		assertNull(getMeJson("xx"));
	}

	@Test
	public void lifecycleReachesNetworks() {
		Session.registerAccount(null, null, null);
		ActivityController<?> c = Game.start();
		c.pause().resume();
		// With an empty account, the first pause and resume log nothing and the state stays 1.
		assertEquals(Arrays.asList(), AppEventsLogger.logged);
		assertEquals(1, getState("fb"));
		c.pause().resume().pause().stop().destroy();
		// The later pause, resume, pause log deactivate, activate, deactivate; stop and destroy
		// add nothing.
		assertEquals("[deactivateApp YOUR_FACEBOOK_APP_ID, activateApp YOUR_FACEBOOK_APP_ID, deactivateApp YOUR_FACEBOOK_APP_ID]",
				AppEventsLogger.logged.toString());
	}
}
