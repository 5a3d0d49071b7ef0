/*
 * Stand-in for Lime's org.haxe.extension.Extension (the Haxe/Lime host, not served here): the base
 * class of the app's extensions, with the statics GameActivity sets and the lifecycle calls it
 * forwards.
 */
package org.haxe.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Extension {

	public static Activity mainActivity;
	public static Context mainContext;
	public static Handler callbackHandler;

	/**
	 * Returning false stops GameActivity from passing the result to the extensions after this one.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
