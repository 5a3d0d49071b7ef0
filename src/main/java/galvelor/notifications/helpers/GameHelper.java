package galvelor.notifications.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Signs the player in to Play Games and forwards achievements and events to it. A sign-in the
 * player must confirm opens the sign-in screen and completes in onActivityResult. Callers may be
 * on a background thread, so the sign-in itself runs on the main thread.
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;
    public static final int RC_SIGN_IN = 9001;
    public static final String TAG = "GameHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * connect() posts here, so sign-in runs on the main thread from whatever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private final int mClients;
    private boolean mDebugLog = false;
    private boolean mConnectOnStart = true;
    private GameHelperListener mListener;
    private GamesClient mClient;
    // Set while the sign-in screen is open, so only its result is taken.
    private boolean mExpectingResult = false;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    /**
     * Call before onStart, onStop and the achievement and event calls: they use mClient, which is
     * created here. Only isSignedIn copes with a null client.
     */
    public void setup(GameHelperListener listener) {
        debugLog("setup: clients=" + mClients);
        mListener = listener;
        mClient = new GamesClient();
    }

    public void onStart(Activity act) {
        mActivity = act;
        debugLog("onStart: connectOnStart=" + mConnectOnStart);
        if (mConnectOnStart)
            connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mClient.disconnect();
    }

    /**
     * Results of other requests (other extensions' screens) pass by untouched.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // A late or foreign RC_SIGN_IN result is ignored unless this helper opened the screen.
        if (requestCode != RC_SIGN_IN || !mExpectingResult)
            return;
        // Cleared before the listener runs, so a listener that reconnects is not blocked.
        mExpectingResult = false;
        debugLog("onActivityResult: responseCode=" + responseCode);
        signInDone(mClient.onSignInResult(responseCode, intent));
    }

    public boolean isSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        connect();
    }

    /**
     * Tries a silent sign-in, else opens the sign-in screen, unless it is open already.
     */
    private void connect() {
        // The checks run when the task runs, not at call time, so quick repeated calls open at
        // most one screen: a later one sees mExpectingResult or a connected client.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSignedIn() || mExpectingResult)
                    return;
                // True means the client signed in silently, with no screen.
                if (mClient.connect()) {
                    signInDone(true);
                    return;
                }
                debugLog("connect: starting the sign-in screen");
                mExpectingResult = true;
                mActivity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    private void signInDone(boolean success) {
        debugLog("sign-in " + (success ? "succeeded" : "failed"));
        // Without a listener, the outcome is only logged.
        if (mListener == null)
            return;
        if (success)
            mListener.onSignInSucceeded();
        else
            mListener.onSignInFailed();
    }

    /**
     * Forwarded without checking isSignedIn.
     */
    public void achievementUnlock(String id) {
        debugLog("achievementUnlock: " + id);
        mClient.unlockAchievement(id);
    }

    public void achievementIncrement(String id, int numSteps) {
        debugLog("achievementIncrement: " + id + ", numSteps=" + numSteps);
        mClient.incrementAchievement(id, numSteps);
    }

    public void eventIncrement(String id, int amount) {
        debugLog("eventIncrement: " + id + ", amount=" + amount);
        mClient.incrementEvent(id, amount);
    }

    private void debugLog(String msg) {
        if (mDebugLog)
            Log.d(TAG, msg);
    }
}
