package galvelor.notifications.helpers;

import android.app.Activity;
import android.content.Intent;

/**
 * Skeleton.
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setConnectOnStart(boolean connectOnStart) {
    }

    public void setup(GameHelperListener listener) {
    }

    public void onStart(Activity act) {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isSignedIn() {
        return false;
    }

    public void beginUserInitiatedSignIn() {
    }

    public void achievementUnlock(String id) {
    }

    public void achievementIncrement(String id, int numSteps) {
    }

    public void eventIncrement(String id, int amount) {
    }
}
