/*
 * Static device and app helpers, each working through the Haxe extension's shared main context.
 * They show a toast, vibrate, open the app's store page, restart the process, build a version
 * string and log signing hashes and metadata.
 */
package galvelor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;

import org.haxe.extension.Extension;

class UtilsExtension {

	public static void showToast(String s, boolean b)
	{
		Context context = Extension.mainContext;
	
		// True selects the short duration and false selects the long one.
		Toast toast = Toast.makeText(context, s, b ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.show();
	}

	public static void vibrate(int n) {
		Vibrator v = (Vibrator) Extension.mainContext.getSystemService(Context.VIBRATOR_SERVICE);
	    // n is a duration in milliseconds, widened from int to the long the platform call takes.
	    v.vibrate(n);
	} 

	public static void marketOpen() {
	    Context context = Extension.mainContext;
	    // The store URI uses the app's own package name; if no app can open it, a toast is shown
	    // instead.
	    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
	    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        context.startActivity(myAppLinkToMarket);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
	    }
	}

	// schedules a relaunch of the main activity, then kills the process
	public static void restartApp(){
        Context c = Extension.mainContext;
        Intent mStartActivity = new Intent(c, Extension.mainActivity.getClass());
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code, so
        // repeated calls leave only one relaunch.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 500 ms later in wall-clock time; the process exit must come after
		// scheduling, or nothing would relaunch the activity.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        System.exit(0);
    }
	
	public static String getVersion() {
		Context c = Extension.mainContext;
	
		String packageName = c.getPackageName();
        String v = "";

        try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(packageName, 0);
			// A package at version 1.2 with code 5 gives "name:1.2:5"; on any failure the empty
			// string is returned.
			v = pi.packageName+ ":" + pi.versionName + ":" + pi.versionCode;

		} catch(Throwable t) {

		}

		return v;
   	}

	public static void printHashes() {
		Context ctx = Extension.mainContext;
		
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
			ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] sigs  = pInfo.signatures;
			for (Signature sig : sigs) {
				// Each signing certificate gets its own SHA digest, Base64-encoded with a trailing
				// newline under DEFAULT and logged; any failure silently skips the remaining
				// certificates.
				MessageDigest msgDigest = MessageDigest.getInstance("SHA");
				msgDigest.update(sig.toByteArray());
				String digest = Base64.encodeToString(msgDigest.digest(), Base64.DEFAULT);

				Log.d("galvelor-utils", "KeyHash: " + digest);
			}
		} catch (Throwable e) {
		}

		
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// An absent metadata bundle throws and is silently caught; an absent key logs 0 from
			// getInt and null from getString.
			Log.d("galvelor-utils", "com.google.android.gms.version: " + bundle.getInt("com.google.android.gms.version"));
			Log.d("galvelor-utils", "com.google.android.gms.games.APP_ID: " + bundle.getString("com.google.android.gms.games.APP_ID"));
		} catch (Throwable e) {
		}	
	}
}
