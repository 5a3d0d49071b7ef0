package zentabex.lv.api;

/**
 * Callbacks for a zentabex login attempt; onNoApp covers the case where the helper app is absent.
 */
public interface AuthCallback {
	void onLogin(User user, String authcode);
	void onError();
	void onNoApp();
}
