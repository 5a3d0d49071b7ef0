/*
 * Bridges native social-network code to a Haxe callback object. Each on* method packs a network
 * code, an event name and an optional JSON payload into an "onEvent" call. callback_call posts
 * each call to Extension.callbackHandler instead of invoking it inline. setCallbackHandler must be
 * called first: a null callback fails inside the posted Runnable, where the exception is only
 * printed. Debug output goes through the same path via onTrace, and only when SocialAndroid.DEBUG
 * is set.
 */
package galvelor.social;

import galvelor.SocialAndroid;

import java.util.HashMap;
import java.util.Map;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.json.JSONObject;

public class Helper {
    public static final String EVENT_CONNECTION_CHANGE = "onConnectionChange";
    public static final String EVENT_ME_CHANGE = "onMeChange";
    public static final String EVENT_FRIENDS_CHANGE = "onFriendsChange";
    public static final String EVENT_ON_ZENTABEX_PAYMENT_SUCCESS = "onZentabexPaymentSuccess";
    public static final String EVENT_ON_OK_GET_INSTALL_SOURCE = "onOkGetInstallSource";
    public static final String EVENT_ON_FB_SEND_NOTIF = "onFbSendNotif";
    public static final String EVENT_ON_VK_IS_GROUP_MEMBER = "onVkIsGroupMember";

    /**
     * Connection states, numbered 0 to 3 from unavailable to connected.
     */
    public static final int STATE_NOT_AVAILABLE = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * getParam returns defValue only when a key is absent, so a key stored with null returns null,
     * not the default.
     */
    public Map<String, String> params = new HashMap<String, String>();
	public transient HaxeObject callback = null;

	public void setCallbackHandler(HaxeObject _callback) {
		callback = _callback;
	}

    public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key, String defValue) {
		return (params.containsKey(key) ? params.get(key) : defValue);
	}

    /**
     * Arguments are captured and delivered later on the handler's thread, so the caller never
     * waits for Haxe and never sees its exceptions.
     */
    public void callback_call(final String method, final Object[] params) {
        Extension.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.call(method, params);
                } catch (Throwable e) {
					e.printStackTrace();
                }
            }
        });
	}

	public void onConnectionChange(String snCode) {
        // The null third element means this event carries no payload.
        callback_call("onEvent", new Object[]{snCode, EVENT_CONNECTION_CHANGE, null});
	}

	public void onMeChange(String snCode) {
        callback_call("onEvent", new Object[]{snCode, EVENT_ME_CHANGE, null});
	}

	public void onFriendsChange(String snCode) {
        callback_call("onEvent", new Object[]{snCode, EVENT_FRIENDS_CHANGE, null});
	}

	public void onZentabexPaymentSuccess(String snCode, long paymentId, int transactionId) {
		try {
            // For example, payment 12 with transaction 3 sends {"paymentId":12,"transactionId":3}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paymentId", paymentId);
            jsonObject.put("transactionId", transactionId);
            String jsonString = jsonObject.toString();
            callback_call("onEvent", new Object[]{snCode, EVENT_ON_ZENTABEX_PAYMENT_SUCCESS, jsonString});
		} catch (Throwable e) {
            e.printStackTrace();
		}
	}

	public void onOkGetInstallSource(String snCode, int resultCode) {
		try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", resultCode);
            String jsonString = jsonObject.toString();
            callback_call("onEvent", new Object[]{snCode, EVENT_ON_OK_GET_INSTALL_SOURCE, jsonString});
		} catch (Throwable e) {
            e.printStackTrace();
		}
	}

	public void onFbSendNotif(String snCode, Boolean success, String uids) {
        info("<onFbSendNotif>: snCode=" + snCode + ", success=" + success.toString() + ", uids=" + uids);
		try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success);
            // putOpt leaves the key out when uids is null, giving just {"success":true} or
            // {"success":false}.
            jsonObject.putOpt("uids", uids);
            String jsonString = jsonObject.toString();
            callback_call("onEvent", new Object[]{snCode, EVENT_ON_FB_SEND_NOTIF, jsonString});
		} catch (Throwable e) {
            info("<onFbSendNotif>: Error: " + e.toString());
		}
	}

	public void onVkIsMember(String snCode, String jsonString) {
        info("<onVkIsMember>: snCode: " + snCode + ", jsonString: " + jsonString);
		try {
            // The JSON string is forwarded as given, without parsing.
            callback_call("onEvent", new Object[]{snCode, EVENT_ON_VK_IS_GROUP_MEMBER, jsonString});
		} catch (Throwable e) {
            info("<onVkIsMember>: error: " + e.toString());
		}
	}

	public void onTrace(String msg) {
        callback_call("onTrace", new Object[] { msg });
	}

    /**
     * Traces are posted like events, so with DEBUG set they reach Haxe asynchronously and in order
     * with other calls.
     */
    public void info(String msg) {
        if (SocialAndroid.DEBUG) {
            onTrace(msg);
        }
    }

    public void error(String msg) {
        if (SocialAndroid.DEBUG) {
            onTrace("ERROR: " + msg);
        }
    }

    /**
     * Appends the throwable's toString on a new line.
     */
    public void error(String msg, Throwable e) {
        if (SocialAndroid.DEBUG) {
            onTrace("ERROR: " + msg + "\n" + e);
        }
    }
}
