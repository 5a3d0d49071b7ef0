/*
 * Connects the game to the network with code drg through ZentabexApi as one SocialNetworkBase
 * subclass. Login from cache and interactive login both report to authCallback, whose onLogin
 * already carries the user, so no separate user request is made before storing me, the uid and the
 * authcode and then loading friends. An error, or no installed zentabex app, returns the network
 * to idle and reports a connection change. The extra command zentabexPayment starts a payment
 * whose result reaches the game only once the transaction check confirms it.
 */
package galvelor.social;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;
import org.json.JSONArray;
import org.json.JSONObject;

import zentabex.lv.api.AuthCallback;
import zentabex.lv.api.PaymentCallback;
import zentabex.lv.api.RequestCallback;
import zentabex.lv.api.TransactionCallback;
import zentabex.lv.api.TransactionCheckCallback;
import zentabex.lv.api.User;
import zentabex.lv.api.ZentabexApi;

public class SnZentabex extends SocialNetworkBase {

	public final static String	SNID_DRG		= "drg";

	private final ZentabexApi api;
	/**
	 * Shared by loginFromCache and login, so both sign-in paths store the same state and end the
	 * same way.
	 */
	private final AuthCallback authCallback;
	private String userId;
	/**
	 * The authcode handed to onLogin, returned by getValue("accessToken") and cleared on logout.
	 */
	private String accessToken;

	public SnZentabex(Helper helper) {

		super(SNID_DRG, helper);

		api = new ZentabexApi(Extension.mainActivity);

		authCallback = new AuthCallback() {
			@Override
			public void onLogin(User user, String authcode) {
				helper.info("onLogin. snCode: " + snCode);
				try {
					SocialProfile profile = convertUser(user);
					// The signed-in user came through the app's sign-in, so has the app.
					profile.ha = "t";
					userId = profile.uid;
					accessToken = authcode;
					setMe(profile);
					setState(Helper.STATE_CONNECTED);

					helper.onConnectionChange(snCode);
					helper.onMeChange(snCode);

					loadFriends();
				} catch (Throwable e) {
					helper.info("<onLogin>: ERROR:" + e.toString());
				}
			}

			@Override
			public void onError() {
				helper.info("<authCallback>: ERROR");
				setIdleState();
				helper.onConnectionChange(snCode);
			}

			// A missing zentabex app is treated like any sign-in error: idle state and a
			// connection change.
			@Override
			public void onNoApp() {
				helper.info("<authCallback>: no zentabex app");
				setIdleState();
				helper.onConnectionChange(snCode);
			}
		};
	}

	@Override
	protected void internalLoginFromCache() {
		try {
			setState(Helper.STATE_CONNECTING);
			api.loginFromCache(authCallback);
		} catch (Throwable e) {
			helper.info("<internalLoginFromCache>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLogin() {
		helper.info("<internalLogin>");
		try {
			api.login(authCallback);
		} catch (Throwable e) {
			helper.info("<internalLogin>: ERROR:" + e.toString());
		}
	}

	@Override
	protected void internalLogout() {
		try {
			api.logout();
			userId = null;
			accessToken = null;
			helper.onConnectionChange(snCode);
		} catch (Throwable e) {
			helper.info("<internalLogout>: ERROR:" + e.toString());
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.info("<onActivityResult>: requestCode" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
		try {
			api.onActivityResult(requestCode, resultCode, data);
		} catch (Throwable e) {
			helper.info("<onActivityResult>: ERROR:" + e.toString());
		}
		// Reports the result as handled whatever requestCode it carries, after the api has seen
		// it.
		return true;
	}

	@Override
	public void loadFriends() {
		helper.info("<loadFriends>");
		try {
			api.request("friends.get", new RequestCallback() {
				@Override
				public void onResponse(String res) {
					try {
						// The response must be a JSON array of user objects; anything else throws
						// and is only logged, leaving friends unchanged.
						JSONArray users = new JSONArray(res);
						List<SocialProfile> friends = new ArrayList<SocialProfile>();
						for (int i = 0; i < users.length(); i++) {
							friends.add(convertUser(new User(users.getJSONObject(i))));
						}
						setFriends(friends);
						helper.onFriendsChange(snCode);
					} catch (Throwable e) {
						helper.info("<convertFriends>: ERROR:" + e.toString());
					}
				}

				@Override
				public void onError() {
					helper.info("<loadFriends>: ERROR");
				}
			});
		} catch (Throwable e) {
			helper.info("<loadFriends>: ERROR:" + e.toString());
		}
	}

	private SocialProfile convertUser(User user) {
		SocialProfile res = new SocialProfile();

		res.uid = user.getId();
		res.fname = user.getName();
		res.sname = user.getSurname();
		res.imgs = user.getAvatar();

		String sex = user.getSex();
		// "male" maps to "m", "female" to "f", and anything else, null included, to null; the
		// equals is called on the literal so a null sex does not throw.
		res.sex = "male".equals(sex) ? "m" : "female".equals(sex) ? "f" : null;

		res.ha = user.isAppUser() ? "t" : "f";
		res.link = user.getLink();

		return res;
	}

	/**
	 * The payment callbacks only log; the game hears of a payment only through
	 * onZentabexPaymentSuccess after checkTransaction confirms it.
	 */
	private void pay(final long paymentId) {
		helper.info("<zentabexPayment>: paymentId=" + paymentId);
		api.pay(paymentId, new PaymentCallback() {
			@Override
			public void onSuccess() {
				helper.info("<zentabexPayment>: paid, paymentId=" + paymentId);
			}

			@Override
			public void onUserCanceled() {
				helper.info("<zentabexPayment>: canceled, paymentId=" + paymentId);
			}

			@Override
			public void onError(String response) {
				helper.info("<zentabexPayment>: ERROR:" + response);
			}

			@Override
			public void onPossibleSms() {
				helper.info("<zentabexPayment>: possible sms, paymentId=" + paymentId);
			}

			@Override
			public void onNoApp() {
				helper.info("<zentabexPayment>: no zentabex app");
			}
		}, new TransactionCallback() {
			@Override
			public void onTransaction(int status, final String transactionId) {
				helper.info("<zentabexPayment>: transactionId=" + transactionId + ", status=" + status);
				api.checkTransaction(transactionId, new TransactionCheckCallback() {
					@Override
					public void onOk() {
						// The transaction id is passed on as an int, so it must be a decimal
						// number in int range, for example "12345".
						helper.onZentabexPaymentSuccess(snCode, paymentId, Integer.parseInt(transactionId));
					}

					@Override
					public void onFailed() {
						helper.info("<zentabexPayment>: not paid, transactionId=" + transactionId);
					}

					@Override
					public void onStopChecking() {
						helper.info("<zentabexPayment>: stopped checking, transactionId=" + transactionId);
					}
				});
			}
		});
	}

	@Override
	public String getValue(String valueName) {
		String result = null;
		if ("userId".equals(valueName)) {
			result = userId;
		} else if ("accessToken".equals(valueName)) {
			result = accessToken;
		}
		return result;
	}

	@Override
	public void doCmd(String cmd, final String argumentsJson) {
		helper.info("<drgDoCmd>: cmd:" + cmd + " argumentsJson: " + argumentsJson);

		try {
			if ("zentabexPayment".equals(cmd)) {
				// argumentsJson must look like {"paymentId":17}; a missing key or bad JSON throws
				// and is only logged by the catch below.
				pay(new JSONObject(argumentsJson).getLong("paymentId"));
			} else {
				super.doCmd(cmd, argumentsJson);
			}
		} catch (Throwable e) {
			helper.info("<doCmd>: ERROR:" + e.toString());
		}
	}
}
