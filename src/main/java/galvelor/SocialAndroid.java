/*
 * Bridges calls from the Haxe side to per-network implementations chosen by short codes, and
 * forwards Android activity lifecycle events to them. Networks are created lazily on first lookup
 * and cached in a shared static map, so lifecycle events, activity results and logged events reach
 * only networks the Haxe side has already used. On create it initializes the VK SDK with payments
 * and records, asynchronously, whether the user is a VK user. Most entry points catch Throwable
 * and log it, returning null, 0 or nothing instead of propagating.
 */
package galvelor;

import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.VKSdk;
import com.vk.sdk.payments.VKIInAppBillingService;
import com.vk.sdk.payments.VKPaymentsCallback;

import galvelor.social.Helper;
import galvelor.social.SnZentabex;
import galvelor.social.SnFacebookImpl;
import galvelor.social.SnOdklruImpl;
import galvelor.social.SnVkcomImpl;
import galvelor.social.SocialNetwork;
import galvelor.social.SocialProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.json.JSONArray;

public class SocialAndroid extends Extension {

    public final static String TAG = "Galvelor/Social";
    public static boolean DEBUG = false;

    /**
     * One helper is shared by this class and every network it creates; it is used for logging and
     * callbacks.
     */
    private final static Helper helper = new Helper();
    /**
     * Filled only by getNetwork and read by the lifecycle, activity-result and logEvent loops.
     */
    private final static Map<String, SocialNetwork> networks = new HashMap<String, SocialNetwork>();
    /**
     * Stays false until the VK user-state callback has run, so earlier reads report false.
     */
    private static boolean isVkUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // If initialization throws, the user-state request is skipped and isVkUser keeps its
            // false value.
            VKSdk.initialize(mainActivity).withPayments();
            VKSdk.requestUserState(mainActivity, new VKPaymentsCallback() {
                @Override
                public void onUserState(final boolean isVkUser) {
                    // The write is posted to the UI thread instead of being done in the callback,
                    // so it happens after the callback returns.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SocialAndroid.isVkUser = isVkUser;
                        }
                    });
                }
            });

        } catch (Throwable t) {
            helper.info("<vkInitialize>: ERROR:" + t.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            // One exception ends the whole loop, so networks after the failing one are not
            // resumed.
            for (SocialNetwork sn : networks.values()) {
                sn.onResume();
            }
        } catch (Throwable t) {
            helper.info("<onResume>: ERROR:" + t.toString());
        }
    }

    @Override
    public void onPause() {
        try {
            // As in onResume, a throwing network stops the rest from being paused.
            for (SocialNetwork sn : networks.values()) {
                sn.onPause();
            }
        } catch (Throwable t) {
            helper.info("<onPause>: ERROR:" + t.toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            // A throwing network stops the rest from being destroyed; the error is only printed.
            for (SocialNetwork sn : networks.values()) {
                sn.onDestroy();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            helper.info("onActivityResult: requestCode: " + requestCode +
                    ", resultCode:" + resultCode + ", intent: " + intent);
            for (SocialNetwork sn : networks.values()) {
                // The first network that returns false makes this method return false without
                // calling the base class. If all return true, or one throws, the base result is
                // returned.
                if (!sn.onActivityResult(requestCode, resultCode, intent)) return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return super.onActivityResult(requestCode, resultCode, intent);
    }

    public static boolean isAvailable() {
        return true;
    }

	public static boolean getIsVkUser() {
		return isVkUser;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
        // The same flag also switches the VK SDK's debug output and API error debugging.
        VKSdk.DEBUG = DEBUG;
        VKSdk.DEBUG_API_ERRORS = DEBUG;
    }

    public static void putParam(String key, String value) {
        try {
            helper.putParam(key, value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setCallbackHandler(HaxeObject cb) {
        helper.setCallbackHandler(cb);
    }

    /**
     * Returns the cached network or creates one for the codes "drg", "vk", "ok" and "fb". An
     * unknown code logs an error and returns null without caching anything, so every later lookup
     * with it logs the error again.
     */
    private static SocialNetwork getNetwork(String snCode) {
        try {
            SocialNetwork sn = networks.get(snCode);
            if (sn == null) {

                if ("drg".equals(snCode)) {
                    sn = new SnZentabex(helper);
                } else if ("vk".equals(snCode)) {
                    sn = new SnVkcomImpl(helper);
                } else if ("ok".equals(snCode)) {
                    sn = new SnOdklruImpl(helper);
                } else if ("fb".equals(snCode)) {
                    sn = new SnFacebookImpl(helper);
                } else {
                    helper.error("Not implemented snCode: " + snCode);
                }

                if (sn != null) {
                    helper.info("created sn. snCode: " + snCode);
                    networks.put(snCode, sn);
                }
            }
            return sn;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static void doCmd(String snCode, String cmd, String argumentsJson) {
        try {
            helper.info("snCode: " + snCode + " cmd: " + cmd + " argumentsJson: " + argumentsJson);

            SocialNetwork sn = getNetwork(snCode);
            if (sn != null) {
                sn.doCmd(cmd, argumentsJson);
            } else {
                // For an unknown network, only a login command gets an answer: the error is logged
                // and a connection change for that code is reported through the helper.
                if ("login".equals(cmd)) {
                    helper.error("Not implemented snCode: " + snCode);
                    helper.onConnectionChange(snCode);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static String getValue(String snCode, String param) {
        try {
            SocialNetwork sn = getNetwork(snCode);
            if (sn != null) {
                return sn.getValue(param);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 both for an unknown code and when the network throws.
     */
    public static int getState(String snCode) {
        try {
            SocialNetwork sn = getNetwork(snCode);
            if (sn != null) {
                return sn.getState();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an empty string when the network exists but has no profile, and null for an unknown
     * code or an exception.
     */
    public static String getMeJson(String snCode) {
        try {
            SocialNetwork sn = getNetwork(snCode);
            if (sn != null) {
                SocialProfile me = sn.getMe();
                return me != null ? me.toJson() : "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Friends are written in list order, so two friends give a two-element JSON array. Null comes
     * back for an unknown code, or when getFriends returns null, because the loop then throws and
     * is caught.
     */
    public static String getFriendsJson(String snCode) {
        try {
            SocialNetwork sn = getNetwork(snCode);
            if (sn != null) {
                List<SocialProfile> friends = sn.getFriends();
                JSONArray arr = new JSONArray();
                for (SocialProfile sp : friends) {
                    arr.put(sp.toJsonObject());
                }
                return arr.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static void consumePurchaseTo(String purchaseToken) {
        try {
            VKIInAppBillingService.consumePurchaseToVk(3, purchaseToken);
        } catch (Throwable t) {
            // Failures are logged at info level and otherwise ignored.
            helper.info("<consumePurchaseTo>: " + t.toString());
        }
    }

    /**
     * для всех созданных сетей отправить событие
     */
    public static void logEvent(String aJsonParams) {
        try {
            // Only networks already created receive the event, and an exception from one skips all
            // those after it.
            for (SocialNetwork sn : networks.values()) {
                sn.logEvent(aJsonParams);
            }
        } catch (Throwable t) {
            helper.info("<logEvent>: eventJson: " + aJsonParams + ", ERROR: " + t.toString());
        }
    }

}
