/*
 * README's start: launches MainActivity under Robolectric (the app's Android host here) and plays the
 * Haxe game's part: a HaxeObject that prints each call it receives, a login to fb with a stand-in
 * account, and Notifications.init. Run with: mvn -q -Pexample test
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Session;

import galvelor.SocialAndroid;
import galvelor.notifications.Notifications;

import java.util.Arrays;

import org.haxe.lime.HaxeObject;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.elsavan.TinyPlanets.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// The device: Google Play services installed; the Facebook stand-in knows one account.
		PackageInfo playServices = new PackageInfo();
		// A package under the Play services name makes checks for Play services find it installed.
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
		// The session gets one account with one friend and an empty third list, so login has a
		// user to return.
		Session.registerAccount(new JSONObject("{id:'1001',name:'Ann Lee',gender:'female',email:'ann@example.com'}"),
				new JSONArray("[{id:'1002',name:'Bob Ray',gender:'male'}]"), new JSONArray("[]"));
		// Runs AsyncTask work inline on the calling thread, so idle() also sees its results and
		// none stays pending on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The Haxe game.
		HaxeObject game = new HaxeObject() {
			@Override
			public Object call(String function, Object[] args) {
				System.out.println("haxe <- " + function + Arrays.toString(args));
				return null;
			}
		};
		SocialAndroid.setCallbackHandler(game);
		SocialAndroid.doCmd("fb", "login", "");
		// The login is posted to the main thread, so the sign-in screen starts only here.
		idle();
		// The player accepts Facebook's sign-in screen.
		ShadowActivity screen = shadowOf(activity);
		// Sends RESULT_OK back for the intent the login started, as the player's confirmation
		// would.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		System.out.println("getState(fb) = " + SocialAndroid.getState("fb"));
		System.out.println("getMeJson(fb) = " + SocialAndroid.getMeJson("fb"));
		System.out.println("getFriendsJson(fb) = " + SocialAndroid.getFriendsJson("fb"));

		Notifications.init(game, false);
		idle();
		// A second init with the same game, so the printout shows what a repeated call does.
		Notifications.init(game, false);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
