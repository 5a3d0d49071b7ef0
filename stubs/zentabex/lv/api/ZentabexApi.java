/*
 * Stand-in for the zentabex API (sign-in and billing through the zentabex app, not reachable here,
 * see README): the app's sign-in and payment screens, kept sign-in, raw requests and transaction
 * checks, answered from the account a run registers with registerAccount. Without the app
 * (APP_PACKAGE) installed, calls answer onNoApp; payments stay unpaid unless markPaid marks one.
 */
package zentabex.lv.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZentabexApi {

	public static final String APP_PACKAGE = "lv.zentabex.app";
	public static final int STATUS_UNPAID = 0;
	public static final int STATUS_PAID = 1;
	public static final int LOGIN_REQUEST_CODE = 0x5a01;
	public static final int PAY_REQUEST_CODE = 0x5a02;

	private static JSONObject account;
	private static JSONArray friends;
	// auth codes the service has issued and not revoked
	private static final Set<String> authcodes = new HashSet<String>();
	private static final Set<Long> paid = new HashSet<Long>();
	// transaction id - 1 -> payment id
	private static final List<Long> transactions = new ArrayList<Long>();

	/** Registers the run's user and friends (as User reads them); drops all earlier state. */
	public static void registerAccount(JSONObject user, JSONObject... userFriends) {
		account = user;
		friends = new JSONArray();
		for (JSONObject friend : userFriends) {
			friends.put(friend);
		}
		authcodes.clear();
		paid.clear();
		transactions.clear();
	}

	/** The run's own call that marks a payment paid. */
	public static void markPaid(long paymentId) {
		paid.add(paymentId);
	}

	private final Activity activity;
	private AuthCallback authCallback;
	private PaymentCallback paymentCallback;
	private TransactionCallback transactionCallback;
	private long paymentId;

	public ZentabexApi(Activity activity) {
		this.activity = activity;
	}

	/** Opens the app's sign-in screen; its result goes to onActivityResult. */
	public void login(final AuthCallback callback) {
		if (!hasApp()) {
			post(new Runnable() { public void run() { callback.onNoApp(); } });
			return;
		}
		authCallback = callback;
		activity.startActivityForResult(new Intent(APP_PACKAGE + ".LOGIN").setPackage(APP_PACKAGE), LOGIN_REQUEST_CODE);
	}

	/** Signs in again with the kept auth code, without a screen. */
	public void loginFromCache(final AuthCallback callback) {
		post(new Runnable() {
			public void run() {
				String authcode = authcode();
				if (!hasApp()) {
					callback.onNoApp();
				} else if (authcodes.contains(authcode)) {
					callback.onLogin(new User(account), authcode);
				} else {
					callback.onError();
				}
			}
		});
	}

	public void logout() {
		authcodes.remove(authcode());
		prefs().edit().remove("authcode").commit();
	}

	/** Raw request of the signed-in user; friends.get answers the friends as a JSON array. */
	public void request(final String method, final RequestCallback callback) {
		post(new Runnable() {
			public void run() {
				if (hasApp() && authcodes.contains(authcode()) && "friends.get".equals(method)) {
					callback.onResponse(friends.toString());
				} else {
					callback.onError();
				}
			}
		});
	}

	/** Opens the app's payment screen; a payment made there gets a transaction (onTransaction). */
	public void pay(long paymentId, final PaymentCallback paymentCallback, TransactionCallback transactionCallback) {
		if (!hasApp()) {
			post(new Runnable() { public void run() { paymentCallback.onNoApp(); } });
			return;
		}
		if (!authcodes.contains(authcode())) {
			post(new Runnable() { public void run() { paymentCallback.onError("not signed in"); } });
			return;
		}
		this.paymentId = paymentId;
		this.paymentCallback = paymentCallback;
		this.transactionCallback = transactionCallback;
		activity.startActivityForResult(new Intent(APP_PACKAGE + ".PAY").setPackage(APP_PACKAGE)
				.putExtra("paymentId", paymentId), PAY_REQUEST_CODE);
	}

	/** onOk when the transaction's payment is paid, else onFailed. */
	public void checkTransaction(final String transactionId, final TransactionCheckCallback callback) {
		post(new Runnable() {
			public void run() {
				int i = Integer.parseInt(transactionId) - 1;
				if (i >= 0 && i < transactions.size() && paid.contains(transactions.get(i))) {
					callback.onOk();
				} else {
					callback.onFailed();
				}
			}
		});
	}

	/** Returns false for a result that is not one of the app's screens. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ok = resultCode == Activity.RESULT_OK && account != null;
		if (requestCode == LOGIN_REQUEST_CODE && authCallback != null) {
			AuthCallback callback = authCallback;
			authCallback = null;
			if (ok) {
				String authcode = UUID.randomUUID().toString();
				authcodes.add(authcode);
				prefs().edit().putString("authcode", authcode).commit();
				callback.onLogin(new User(account), authcode);
			} else {
				callback.onError();
			}
			return true;
		}
		if (requestCode == PAY_REQUEST_CODE && paymentCallback != null) {
			PaymentCallback callback = paymentCallback;
			paymentCallback = null;
			if (ok) {
				transactions.add(paymentId);
				transactionCallback.onTransaction(paid.contains(paymentId) ? STATUS_PAID : STATUS_UNPAID,
						String.valueOf(transactions.size()));
				callback.onSuccess();
			} else {
				callback.onUserCanceled();
			}
			return true;
		}
		return false;
	}

	private boolean hasApp() {
		try {
			activity.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String authcode() {
		return prefs().getString("authcode", null);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("zentabex.lv.api", Context.MODE_PRIVATE);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
