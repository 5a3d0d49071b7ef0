/*
 * Stand-in for Lime's org.haxe.lime.GameActivity (the Haxe/Lime host, not served here): the activity
 * Lime generates for this app. It sets Extension's statics, creates the app's extensions and
 * forwards the activity's lifecycle and results to them.
 */
package org.haxe.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import galvelor.SocialAndroid;
import galvelor.notifications.Notifications;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;

public class GameActivity extends Activity {

	private final List<Extension> extensions = new ArrayList<Extension>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		Extension.mainContext = this;
		Extension.callbackHandler = new Handler();

		extensions.add(new SocialAndroid());
		extensions.add(new Notifications());
		for (Extension extension : extensions) {
			extension.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) {
			extension.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) {
			extension.onRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) {
			extension.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Extension extension : extensions) {
			extension.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Extension extension : extensions) {
			extension.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) {
			extension.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Extension extension : extensions) {
			if (!extension.onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
