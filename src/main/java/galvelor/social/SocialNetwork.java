/*
 * Declares what each network offers: its state, code, own profile and friends, commands from the
 * game with JSON arguments, login from cache or interactively, logout, friend loading, named
 * values, event logging, and forwarding of activity results and the resume, pause and destroy
 * lifecycle.
 */
package galvelor.social;

import android.content.Intent;

import java.util.List;

/**
 * One social network as SocialAndroid drives it; SocialNetworkBase holds the shared state.
 */
public interface SocialNetwork {
    int getState();

    String getSnCode();

    SocialProfile getMe();

    List<SocialProfile> getFriends();

    void doCmd(String cmd, String argumentsJson);

    void loginFromCache();

    void login();

    void logout();

    void loadFriends();

    String getValue(String valueName);

    void logEvent(String eventJson);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();
}
