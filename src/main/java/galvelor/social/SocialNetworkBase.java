/*
 * Keeps the login state, current profile and friend list for one social network, and routes
 * commands to cached login, login and logout. Subclasses do the network work in the internal hooks
 * and report back through setMe, setFriends, setState and setIdleState. Each entry point checks
 * the state first, so a call made in the wrong state does nothing.
 */
package galvelor.social;

import java.util.ArrayList;
import java.util.List;

abstract public class SocialNetworkBase implements SocialNetwork {

    protected final String snCode;
    protected final Helper helper;

    // 1 - idle, 2 - logging in, 3 - logged in
    private int state = Helper.STATE_IDLE;
    /**
     * Null until a subclass calls setMe, and cleared again on each return to idle.
     */
    private SocialProfile me = null;
    /**
     * Replaced rather than cleared by setIdleState, so a list handed out earlier keeps its
     * contents.
     */
    private List<SocialProfile> friends = new ArrayList<SocialProfile>();

    public SocialNetworkBase(String snCode, Helper helper) {
        this.snCode = snCode;
        this.helper = helper;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getSnCode() {
        return snCode;
    }

    @Override
    public SocialProfile getMe() {
        return me;
    }

    @Override
    public List<SocialProfile> getFriends() {
        return friends;
    }

    abstract protected void internalLogin();

    abstract protected void internalLogout();

    @Override
    public void doCmd(String cmd, String argumentsJson) {
        // Names must match exactly; any other command, or null, does nothing.
        if ("loginFromCache".equals(cmd)) {
            loginFromCache();
        } else if ("login".equals(cmd)) {
            login();
        } else if ("logout".equals(cmd)) {
            logout();
        }
    }

    abstract protected void internalLoginFromCache();

    @Override
    public void loginFromCache() {
        try {
            helper.info("loginFromCache: snCode: " + snCode + ", state: " + state);
            
            // Unlike login, this does not move to connecting first; any state change is left to
            // internalLoginFromCache.
            if (Helper.STATE_IDLE == state) {
                internalLoginFromCache();
            }
        } catch (Throwable e) {
            helper.error("err", e);
            setIdleState();
            helper.onConnectionChange(snCode);
        }
    }

    @Override
    public void login() {
        try {
            helper.info("login: snCode: " + snCode + ", state: " + state);

            // Only an idle network starts a login; state moves to connecting before internalLogin so a
            // repeated login call while one is pending is ignored.
            if (Helper.STATE_IDLE == state) {
                setState(Helper.STATE_CONNECTING);
                internalLogin();
            }
        } catch (Throwable e) {
            helper.error("err", e);
            setIdleState();
            helper.onConnectionChange(snCode);
        }
    }

    @Override
    public void logout() {
        try {
            helper.info("logout: snCode: " + snCode + ", state: " + state);

            // State becomes idle before internalLogout runs, so the network stays idle even if
            // that hook throws.
            if (Helper.STATE_CONNECTED == state) {
                setIdleState();
                internalLogout();
            }
        } catch (Throwable e) {
            // Unlike the login paths, a failure here is only logged and onConnectionChange is not
            // called.
            helper.error("err", e);
        }
    }

    /* ******************************************************************** helpers for extenders */

    @Override
    public void logEvent(String eventJson) {
    }

    public void setIdleState() {
        this.me = null;
        this.friends = new ArrayList<SocialProfile>();
        setState(Helper.STATE_IDLE);
    }

    public void setMe(SocialProfile me) {
        this.me = me;
    }

    public void setFriends(List<SocialProfile> friends) {
        // Keeps the given reference, so getFriends returns this same object.
        this.friends = friends;
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onPause() {
        // Do nothing
    }
}
